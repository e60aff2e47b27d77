package com.dalromex.five7.messages.sending;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.MessageFactory;
import com.dalromex.five7.messages.groupchat.GroupChatCallback;
import com.dalromex.five7.messages.groupchat.GroupChatProvider;
import com.dalromex.five7.messages.model.Message2;
import com.dalromex.five7.sip.GroupMessageType;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.sip.SipUri;

/**
 * Encapsulates logic of sending text and attachment messages from group chat.
 */
public class GroupMessageSender extends MessageSenderBase implements OutgoingMessageListener {
	
	/**
	 * Text messages are stored here and saved only after the server confirms delivery.
	 */
	private HistoryMessage pendingMessage;
	private GroupChatCallback listener;
	private GroupChatProvider chatSender;
	
	public GroupMessageSender(SendStateListener owner) {
		super(owner);
		this.listener = createListener();
		this.chatSender = new GroupChatProvider(listener);
	}
	
	private GroupChatCallback createListener() {
		return new GroupChatListener(this);
	}
	
	private void buildTextMessage(Message2 message) {
		pendingMessage = MessageFactory.createSipMessage(message.getUri().getUserName(), message.getText(), GroupMessageType.MESSAGE, false);
	}
	
	private void prepareLocation(Message2 message) {
		// The built message is discarded, so nothing is stored for a location before the send.
		MessageFactory.createTypedMessage(message.getUri().getUserName(), message.getText(), message.getUri().getAddress(), false, HistoryMessage.currentTime(), 2);
	}
	
	final void sendPending() {
		// Saves whatever was built last; after a location send this is the earlier text message,
		// or null.
		VippieApplication.getMessageStore().saveMessage(pendingMessage);
	}

	@Override
	public void dispatch(Message2 message, boolean isForwarded) {
		// The group id is the URI user name; a non-numeric name throws NumberFormatException, and
		// a value above int range also throws.
		long groupId = Integer.parseInt(message.getUri().getUserName());

		switch (message.getType()) {
		case ON_NET_TEXT_MESSAGE:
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
		// Groups receive only the built file name; the caption and media id are dropped.
		postGroupMessage(Integer.valueOf(uri.getUserName()), AttachmentInfo.buildFileName(Long.parseLong(messageId), type, extension));
	}
	
	private void sendGroupMessage(long id, Message2 message) {
		postGroupMessage(id, message.getText());
	}
	
	private void postGroupMessage(long id, String messageText) {
		// The sender address comes from the static current-user address of the chat screen.
		chatSender.sendGroupMessage(id, GroupChatActivity.getCurrentUserAddress(), messageText);
	}
}
