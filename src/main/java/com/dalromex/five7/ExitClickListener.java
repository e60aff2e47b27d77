package com.dalromex.five7;

import android.content.DialogInterface;

/**
 * Exit in the obligatory update dialog: closes the app.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
	private final DialerTabsActivity activity;

	ExitClickListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the whole app, not just the dialog.
		activity.exitApp();
	}
}
