/*
 * Routes each outgoing message by type either to a MessageSender call or to the base class
 * attachment upload.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.messages.MessageSender;
import com.dalromex.five7.messages.c.BaseMessage;

/**
 * Encapsulates logic of sending text and attachment messages via SIP SMS.
 */
public class SipMessageSender extends MessageSenderBase implements OutgoingMessageListener {

	public SipMessageSender(SendStateListener owner) {
		super(owner);
	}
	
	@Override
	public void dispatch(BaseMessage message, boolean forwarded) {	
		switch (message.getType()) {
		case ON_NET_TEXT_MESSAGE:
			// A forwarded text is resent with its file name, and the result toggles input; a fresh
			// text's result sets the sending state instead.
			if (forwarded) {
				sendQuotedText(message);
			} else {
				sendPlainText(message);
			}
			break;
		case IMAGE_MESSAGE:
			sendMessage(message, 0);
			break;
		case VIDEO_MESSAGE:
			sendMessage(message, 1);
			break;
		case AUDIO_MESSAGE:
			sendMessage(message, 2);
			break;
		case LOCATION_MESSAGE:
			sendLocation(message);
			break;
		// Other types are ignored.
		default:
		}
	}

	private void sendPlainText(BaseMessage message) {
		setSendingState(MessageSender.sendLocationText(message.getText(), message.getUri()));
	}
	
	private void sendQuotedText(BaseMessage message) {
		enableInput(MessageSender.resendPlain(message.getText(), message.getFileName(), message.getUri()));
	}
	
	private void sendLocation(BaseMessage message) {
		// Location sends pass the message id and change neither the sending state nor input.
		MessageSender.sendLocation(message.getText(), message.getUri(), message.getId());
	}
}
