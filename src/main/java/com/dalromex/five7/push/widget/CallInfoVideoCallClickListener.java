/*
 * Forwards a tap to the content listener's onVideoCall with the content's callerName and
 * contactName as they stand when tapped.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class CallInfoVideoCallClickListener implements View.OnClickListener {
	final PushCallInfoContent content;

	CallInfoVideoCallClickListener(PushCallInfoContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onVideoCall(content.callerName, content.contactName);
	}
}
