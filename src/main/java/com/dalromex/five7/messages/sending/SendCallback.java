/*
 * Receives an attachment task's result array, split by upload success.
 */
package com.dalromex.five7.messages.sending;

public interface SendCallback {

	void onSuccess(String[] data);
	void onFailure(String[] data);
}
