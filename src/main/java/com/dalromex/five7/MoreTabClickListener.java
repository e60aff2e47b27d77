package com.dalromex.five7;

import android.view.View;

/**
 * Opens the More popup under the More tab, or closes it when it is open.
 */
class MoreTabClickListener implements View.OnClickListener {
	private final DialerTabsActivity activity;

	MoreTabClickListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A tap while the popup is showing closes it rather than opening a second one.
		if (activity.popupShowing && activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		} else {
			activity.setMoreTabIcon(true);
			activity.highlightTab(4);
			activity.showMoreMenu(activity, view);
		}
	}
}
