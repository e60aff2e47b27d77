/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the
 * recharge screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.recharge.RechargeActivity;

/**
 * More popup entry: top up.
 */
class TopUpClickListener extends MoreMenuClickListener {

	TopUpClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, RechargeActivity.class);
	}
}
