/*
 * Forwards a tap to onOpenMessages with the content's kind and display name, and its group id as
 * the id argument.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class GroupChatMessageClickListener implements View.OnClickListener {
	final PushGrupChatMessageContent content;

	GroupChatMessageClickListener(PushGrupChatMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onOpenMessages(content.contentKind, content.displayName, content.groupId);
	}
}
