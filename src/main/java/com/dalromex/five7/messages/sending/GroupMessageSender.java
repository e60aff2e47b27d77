/*
 * Sends group chat messages through a GroupChatProvider whose results come back via
 * GroupChatListener. Texts and locations are posted directly and held in pendingMessage until
 * onMessageSent triggers sendPending. Image, video and audio go through the base class upload
 * tasks, and a successful upload reaches the sendAttachment override here. The group id is the
 * URI's user part, parsed as a number.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.MessageFactory;
import com.dalromex.five7.messages.groupchat.GroupChatCallback;
import com.dalromex.five7.messages.groupchat.GroupChatProvider;
import com.dalromex.five7.messages.c.BaseMessage;
import com.dalromex.five7.sip.GroupMessageType;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.sip.SipUri;

/**
 * Encapsulates logic of sending text and attachment messages from group chat.
 */
public class GroupMessageSender extends MessageSenderBase implements OutgoingMessageListener {
	
	/**
	 * Text and location messages are stored here and saved only after the server confirms delivery.
	 */
	private HistoryMessage pendingMessage;
	private GroupChatCallback listener;
	private GroupChatProvider chatSender;
	
	public GroupMessageSender(SendStateListener owner) {
		super(owner);
		// The listener must exist before the provider is built, because the provider is given it
		// to report results.
		this.listener = createListener();
		this.chatSender = new GroupChatProvider(listener);
	}
	
	private GroupChatCallback createListener() {
		return new GroupChatListener(this);
	}
	
	private void buildTextMessage(BaseMessage message) {
		pendingMessage = MessageFactory.createSipMessage(message.getUri().getUser(), message.getText(), GroupMessageType.MESSAGE, false);
	}
	
	private void prepareLocation(BaseMessage message) {
		// Stored now and, like a text, saved again on its own confirmation.
		pendingMessage = MessageFactory.createTypedMessage(message.getUri().getUser(), message.getText(), message.getUri().getAddress(), false, HistoryMessage.newConfirmationId(), 2);
	}
	
	final void sendPending() {
		// Only a text or location message waits here; it is saved once, on its own confirmation.
		if (pendingMessage != null) {
			VippieApplication.getMessageStore().updateMessage(pendingMessage);
			pendingMessage = null;
		}
	}

	@Override
	public void dispatch(BaseMessage message, boolean isForwarded) {
		// The URI user must be a decimal int string; anything else throws NumberFormatException
		// before any sending starts.
		long groupId = Integer.parseInt(message.getUri().getUser());

		switch (message.getType()) {
		case ON_NET_TEXT_MESSAGE:
			// The entry is built before posting so it is already pending when the confirmation
			// arrives; a second text sent before then replaces it in the single slot.
			buildTextMessage(message);
			postGroupMessage(groupId, message.getText());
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
			prepareLocation(message);
			sendGroupMessage(groupId, message);
			break;
		default:
			break;
		}
	}

	@Override
	protected void sendAttachment(String messageId, String mediaId, int type, String extension, String caption, SipUri uri) {
		// Posts the built attachment file name as the group message text, with the group id taken
		// from the URI user.
		postGroupMessage(Integer.valueOf(uri.getUser()), AttachmentInfo.buildFileName(Long.parseLong(messageId), type, extension));
	}
	
	private void sendGroupMessage(long id, BaseMessage message) {
		postGroupMessage(id, message.getText());
	}
	
	private void postGroupMessage(long id, String messageText) {
		chatSender.sendGroupMessage(id, GroupChatActivity.getCurrentUserAddress(), messageText);
	}
}
