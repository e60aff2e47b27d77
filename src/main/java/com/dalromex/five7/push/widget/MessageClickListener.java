/*
 * Forwards a tap to onOpenMessages with the content's kind and display name, and its callerName as
 * the id argument.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
	final PushMessageContent content;

	MessageClickListener(PushMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onOpenMessages(content.contentKind, content.displayName, content.callerName);
	}
}
