/*
 * Accepts the invitation: the textual groupId is parsed to a long for onJoin, so it must be a
 * decimal number or parseLong throws.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class InviteJoinClickListener implements View.OnClickListener {
	final PushGroupChatInviteContent content;

	InviteJoinClickListener(PushGroupChatInviteContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onJoin(Long.parseLong(content.groupId));
	}
}
