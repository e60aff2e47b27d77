/*
 * Keeps a tab index fixed at construction and selects that tab on the tabs activity on every
 * click, whichever view was clicked.
 */
package com.dalromex.five7;

import android.view.View;

/**
 * Selects its tab.
 */
class TabClickListener implements View.OnClickListener {
	private final DialerTabsActivity activity;
	private final int index;

	TabClickListener(DialerTabsActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		activity.selectTab(index);
	}
}
