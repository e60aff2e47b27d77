/*
 * Send-state callback given to each sender: enabled changes go to the dispatcher's listener when
 * one is set, and sending changes are ignored.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.messages.sending.SendStateListener;

class DispatcherCallback implements SendStateListener {
	
	final MessageDispatcher dispatcher;
	
	DispatcherCallback(MessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void setSending(boolean sending) {
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (dispatcher.listener != null) {
			dispatcher.listener.setSendEnabled(enabled); 
		}
	}
}
