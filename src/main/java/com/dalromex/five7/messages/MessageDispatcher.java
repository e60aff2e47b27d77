/*
 * Sends or resends a message by building a sender for its transport, SIP_MESSAGE or
 * WEP_API_MESSAGE, and running a dispatch task. Each sender gets a fresh callback that forwards
 * enabled changes to the listener set here.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.messages.c.BaseMessage;
import com.dalromex.five7.messages.sending.GroupMessageSender;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.dalromex.five7.messages.sending.OutgoingMessageListener;
import com.dalromex.five7.messages.sending.SendStateListener;
import com.dalromex.five7.messages.sending.SipMessageSender;

public class MessageDispatcher  {
	
	OnSendStatusListener listener;
	
	public void setListener(OnSendStatusListener listener) {
		this.listener = listener;
	}
	
	public void send(BaseMessage message, MessageTransport transport) {
		dispatch(message, transport, false);
	}
	
	public void resend(BaseMessage message, MessageTransport transport) {
		dispatch(message, transport, true);
	}
	
	private void dispatch(BaseMessage message, MessageTransport transport, boolean resend) {
		Runnable task = new DispatchTask(this, message, createSender(transport), resend);
		// run is called directly on the calling thread, so dispatch completes before send or
		// resend returns.
		task.run();
	}
	
	private OutgoingMessageListener createSender(MessageTransport transport) {
		// Only the two listed transports produce a sender; any other value returns null.
		OutgoingMessageListener sender = null;
		switch (transport) {
		case SIP_MESSAGE:
			sender = new SipMessageSender(createCallback());
			break;
		case WEP_API_MESSAGE:
			sender = new GroupMessageSender(createCallback());
			break;
		}
		return sender;
	}
	
	private SendStateListener createCallback() {
		return new DispatcherCallback(this);
	}
	
}
