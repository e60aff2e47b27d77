/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the
 * settings screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.settings.SettingsActivity;

/**
 * More popup entry: settings.
 */
class SettingsClickListener extends MoreMenuClickListener {

	SettingsClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, SettingsActivity.class);
	}
}
