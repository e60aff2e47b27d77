/*
 * Ends the invitation's loading either way by hiding the progress indicator; on success it also
 * fills the invite from the loaded chat and tells the listener the content is now visible.
 */
package com.dalromex.five7.push.widget;

import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatCallback;

/** Shows the invitation once its group is loaded. */
class InviteGroupLoadCallback extends GroupChatCallback {
	final PushGroupChatInviteContent content;

	InviteGroupLoadCallback(PushGroupChatInviteContent content) {
		this.content = content;
	}

	@Override
	public void onGroupLoaded(GroupChat chat) {
		content.setProgressVisible(false);
		content.setInviteContent(chat);
		// The listener may be unset, so it is told only when present.
		if (content.listener != null) {
			content.listener.onVisibilityChanged(true);
		}
	}

	@Override
	public void onError(String groupMethod) {
		content.setProgressVisible(false);
	}
}
