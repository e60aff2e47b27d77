/*
 * Sends the reply field's text at tap time to onReply, along with the content's callerName and
 * displayName.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class MessageSendClickListener implements View.OnClickListener {
	final PushMessageContent content;

	MessageSendClickListener(PushMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onReply(content.callerName, content.displayName, content.replyText.getText().toString());
	}
}
