/*
 * Closes the top-up pop-up when its close view is clicked.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;

/**
 * Closes the top-up pop-up.
 */
class PopUpCloseListener implements View.OnClickListener {
	final TopUpPopUp activity;

	PopUpCloseListener(TopUpPopUp activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
