/*
 * Sends the reply field's text at tap time to onReply, with the group id as the caller argument
 * and the display name as the address.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class GroupChatMessageSendClickListener implements View.OnClickListener {
	final PushGrupChatMessageContent content;

	GroupChatMessageSendClickListener(PushGrupChatMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onReply(content.groupId, content.displayName, content.replyText.getText().toString());
	}
}
