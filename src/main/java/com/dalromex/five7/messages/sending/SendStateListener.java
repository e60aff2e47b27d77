/*
 * Lets a sender switch the owner's sending indicator and input enablement.
 */
package com.dalromex.five7.messages.sending;

public interface SendStateListener {

	public void setSending(boolean state);
	public void setEnabled(boolean state);
}
