/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the help
 * screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.help.HelpActivity;

/**
 * More popup entry: help.
 */
class HelpClickListener extends MoreMenuClickListener {

	HelpClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, HelpActivity.class);
	}
}
