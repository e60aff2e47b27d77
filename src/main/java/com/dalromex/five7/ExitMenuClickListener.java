/*
 * Dismisses the More popup, when the activity holds one, and then asks the tabs activity to exit
 * the app.
 */
package com.dalromex.five7;

import android.view.View;

/**
 * Exit in the More popup: closes the app.
 */
class ExitMenuClickListener implements View.OnClickListener {
	private final DialerTabsActivity activity;

	ExitMenuClickListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
		activity.exitApp();
	}
}
