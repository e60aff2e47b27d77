/*
 * Forwards a tap to the content listener's onVideoCall with the content's callerName and
 * displayName, read at tap time.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class MessageVideoCallClickListener implements View.OnClickListener {
	final PushMessageContent content;

	MessageVideoCallClickListener(PushMessageContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onVideoCall(content.callerName, content.displayName);
	}
}
