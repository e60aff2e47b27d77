package com.dalromex.five7.push.widget;

import android.text.Editable;
import android.text.TextWatcher;

/** Enables the reply button while there is text, and keeps the screen open while typing. */
class ReplyTextWatcher implements TextWatcher {
	final PushMessageContent content;

	ReplyTextWatcher(PushMessageContent content) {
		this.content = content;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace alone counts as empty and disables the button.
		if (s.toString().trim().length() > 0) {
			content.enableReplyButton();
		} else {
			content.disableReplyButton();
		}
		// Unlike the click listeners, this one allows a missing listener.
		if (content.listener != null) {
			content.listener.onInteract();
		}
	}
}
