/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the
 * tell-a-friend screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.tellfriend.TellFriendActivity;

/**
 * More popup entry: tell friends.
 */
class TellFriendsClickListener extends MoreMenuClickListener {

	TellFriendsClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, TellFriendActivity.class);
	}
}
