/*
 * Declines the invitation: the textual groupId is parsed to a long for onDecline, so it must be a
 * decimal number or parseLong throws.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class InviteDeclineClickListener implements View.OnClickListener {
	final PushGroupChatInviteContent content;

	InviteDeclineClickListener(PushGroupChatInviteContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onDecline(Long.parseLong(content.groupId));
	}
}
