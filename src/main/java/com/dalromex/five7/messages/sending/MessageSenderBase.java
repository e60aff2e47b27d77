/*
 * Shared base for the SIP and group senders: it starts the image, video or audio upload task,
 * turns a successful upload into a plain message, and forwards input and sending state to the
 * SendStateListener.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.messages.MessageSender;
import com.dalromex.five7.messages.c.MediaMessage;
import com.dalromex.five7.messages.c.BaseMessage;
import com.jalvatra.sip.SipUri;

public abstract class MessageSenderBase {
	
	 protected SendStateListener owner;
	 
	 public MessageSenderBase(SendStateListener listener) {
		 owner = listener;
	 }
	 
	 protected void sendMessage(BaseMessage message, int attachmentType) {
		MediaMessage mediaMessage = (MediaMessage) message;
		SipUri uri = message.getUri();
		SendCallback callback = createCallback(mediaMessage, uri, attachmentType);
		AttachmentSendTask task = null;
		
		switch (attachmentType) {
		case 0:
			task = new ImageSendTask(message.getId(), callback);
			break;
		case 1:
			task = new VideoSendTask(message.getId(), callback);
			break;
		case 2:
			task = new AudioSendTask(message.getId(), callback);
			break;
		default:
			break;
		}
		
		// Task params are {caption, address, user}; the tasks read params[0] as the file to
		// upload, params[1] as the upload target, and params[2] in the history entry.
		task.execute(new String[] { mediaMessage.getCaption(), uri.getAddress(), uri.getUser() });
	}
		 
	protected void sendAttachment(String messageId, String mediaId, int type, String extension, String caption, SipUri uri) {
		// Subclasses may override this; here the caption is prefixed to the built file name and
		// sent as one plain message.
		String content = AttachmentInfo.buildFileName(Long.parseLong(messageId), type, extension);
		MessageSender.sendPlain(caption + content, mediaId, uri);
	}
	
	private SendCallback createCallback(MediaMessage mediaMessage, SipUri uri, int mediaType) {
		return new AttachmentSendCallback(this, mediaType, mediaMessage, uri);
	}
	
	protected void enableInput(boolean state) {
		owner.setEnabled(state);
	}
	
	protected void setSendingState(boolean state) {
		owner.setSending(state);
	}
}
