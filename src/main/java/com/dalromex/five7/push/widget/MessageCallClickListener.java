/*
 * Forwards a tap to the content listener's onCall with the content's callerName and displayName,
 * read at tap time.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class MessageCallClickListener implements View.OnClickListener {
	final PushMessageContent content;

	MessageCallClickListener(PushMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onCall(content.callerName, content.displayName);
	}
}
