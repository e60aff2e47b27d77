/*
 * Forwards a tap to the content listener's onCall with the content's callerName and contactName,
 * read at tap time.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class CallInfoCallClickListener implements View.OnClickListener {
	final PushCallInfoContent content;

	CallInfoCallClickListener(PushCallInfoContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onCall(content.callerName, content.contactName);
	}
}
