/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the
 * voicemail screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.voicemail.MainVoicemailActivity;

/**
 * More popup entry: voicemail.
 */
class VoicemailClickListener extends MoreMenuClickListener {

	VoicemailClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, MainVoicemailActivity.class);
	}
}
