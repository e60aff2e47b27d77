/*
 * Passes each click on the view it is set on to the listener of the given PushMessageContent as
 * one interaction.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class ReplyTextClickListener implements View.OnClickListener {
	final PushMessageContent content;

	ReplyTextClickListener(PushMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onInteract();
	}
}
