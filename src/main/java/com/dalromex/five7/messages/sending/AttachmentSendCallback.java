/*
 * Receives an attachment task's result array and either forwards the upload to the owning sender
 * or records the failure in the message store.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.c.MediaMessage;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class AttachmentSendCallback implements SendCallback {

	final MessageSenderBase owner;
	final int mediaType;
	final MediaMessage message;
	final SipUri uri;
	
	AttachmentSendCallback(MessageSenderBase sender, int mediaType, MediaMessage message, SipUri uri) {
		owner = sender;
		this.mediaType = mediaType;
		this.message = message;
		this.uri = uri;
	}
	
	@Override
	public void onSuccess(String[] data) {
		Logger.debug("SipMessageSender: sending sms with image attachment");
		// data holds {upload result, confirmation id, prefix}; these fill messageId, mediaId and
		// caption in that order, and the media type's string becomes the extension.
		owner.sendAttachment(data[0], data[1], mediaType, message.getMediaType().toString(), data[2], uri);
	}
	
	@Override
	public void onFailure(String[] data) {
		Logger.debug("SipMessageSender: sending sms with image attachment failed");
		VippieApplication.getMessageStore().onMessageConfirmed("", data[1], false);
	}
}
