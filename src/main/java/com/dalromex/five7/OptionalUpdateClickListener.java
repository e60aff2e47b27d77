package com.dalromex.five7;

import android.content.DialogInterface;

/**
 * Update in the optional update dialog: opens the app's market page.
 */
class OptionalUpdateClickListener implements DialogInterface.OnClickListener {
	private final DialerTabsActivity activity;

	OptionalUpdateClickListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the market page; SIP registration already started when this dialog was shown.
		activity.openMarketPage();
	}
}
