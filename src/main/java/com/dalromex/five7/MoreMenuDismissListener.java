package com.dalromex.five7;

import android.widget.PopupWindow;

/**
 * Restores the current tab's look when the More popup closes.
 */
class MoreMenuDismissListener implements PopupWindow.OnDismissListener {
	private final DialerTabsActivity activity;

	MoreMenuDismissListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Cleared first, so the next tap on the More tab opens the popup again.
		activity.popupShowing = false;
		activity.refreshCurrentTab();
	}
}
