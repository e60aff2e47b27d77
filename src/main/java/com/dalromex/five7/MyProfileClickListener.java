/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the
 * profile screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.profile.MyProfileActivity;

/**
 * More popup entry: my profile.
 */
class MyProfileClickListener extends MoreMenuClickListener {

	MyProfileClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, MyProfileActivity.class);
	}
}
