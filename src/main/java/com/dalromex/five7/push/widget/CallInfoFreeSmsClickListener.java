/*
 * Forwards a tap to the content listener's onFreeSms with the content's callerName and
 * contactName, read at tap time.
 */
package com.dalromex.five7.push.widget;

import android.view.View;

class CallInfoFreeSmsClickListener implements View.OnClickListener {
	final PushCallInfoContent content;

	CallInfoFreeSmsClickListener(PushCallInfoContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		content.listener.onFreeSms(content.callerName, content.contactName);
	}
}
