/*
 * Row for group chat events. Binding puts the message body into a NotificationHolder, or hides the
 * text for a new-group event. Bodies with tildes show a fixed unsupported string instead. The
 * static getNotificationText turns an incoming group message into a display string by choosing a
 * notification subclass from its type.
 */
package com.dalromex.five7.messages.items.notifications;

import android.text.method.LinkMovementMethod;
import android.view.View;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.TildeMatcher;
import com.dalromex.five7.messages.d.AttachmentCallbacks;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.sip.GroupChatMessage;
import com.dalromex.five7.sip.GroupMessageType;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageEvent;
import com.jalvatra.sip.SipUri;

public class GroupNotificationMessage extends MessageItem implements AttachmentCallbacks {

	public GroupNotificationMessage(HistoryMessage message) {
		super(message);
	}

	/**
	 * Notification rows have no attachment placeholder, so nothing is changed here.
	 */
	@Override
	public void showPlaceholder(View view) {
		
	}

	@Override
	public void onAttachmentClick(View view) {
		// The view's tag must be a NotificationHolder, which is a different holder type from the
		// one used by chat rows.
		fillHolder((NotificationHolder) view.getTag());
	}
	
	private void fillHolder(NotificationHolder holder) {
		if (TildeMatcher.containsTilde(getMessage().getBody())) {
			holder.text.setText(R.string.messages_unsupported_operation);
		} else {
			fillText(holder);
		}
	}
	
	private void fillText(NotificationHolder holder) {
		// The history message must be a MessageEvent, or this cast throws ClassCastException.
		final MessageEvent message = (MessageEvent) getMessage();
		if (message.getType() == GroupMessageType.NOTIFICATION_NEW_GROUP) {
			holder.text.setVisibility(View.GONE);
		} else {
			// The stored body is shown as it is. The text built by getNotificationText is not used
			// here.
			holder.text.setText(message.getBody());
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());
			holder.text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each listed type maps to one notification class. Member events pass the member list, and
	 * join and leave events pass the sender's user part from fromUri.
	 */
	public static String getNotificationText(GroupChatMessage message, SipUri fromUri) {
		GroupNotification notification = null;
		
		switch (message.getType()) {
		case NOTIFICATION_NEW_MEMEBER:
			notification = new MemberAddedNotification(message.getMembers(), message.getGroupId());
			break;
		case NOTIFICATION_JOIN_GROUP:
			notification = new GroupJoinNotification(fromUri.getUser(), message.getGroupId());
			break;
		case NOTIFICATION_LEAVE_GROUP:
			notification = new GroupLeaveNotification(fromUri.getUser(), message.getGroupId());
			break;
		case NOTIFICATION_DELETE_MEMBER:
			notification = new MemberDeletedNotification(message.getMembers(), message.getGroupId());
			break;
		case NOTIFICATION_SUBJECT_CHANGE:
			notification = new SubjectChangedNotification();
			break;
		case NOTIFICATION_NEW_GROUP:
			notification = new GroupCreatedNotification();
			break;
		case NOTIFICATION_DELETE_GROUP:
			notification = new GroupDeletedNotification();
			break;
		}
        // A type not listed above leaves notification null, so this call throws
        // NullPointerException.
        return notification.getText();
	}

}
