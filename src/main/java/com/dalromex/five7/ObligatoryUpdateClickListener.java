package com.dalromex.five7;

import android.content.DialogInterface;

/**
 * Update in the obligatory update dialog: opens the app's market page.
 */
class ObligatoryUpdateClickListener implements DialogInterface.OnClickListener {
	private final DialerTabsActivity activity;

	ObligatoryUpdateClickListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only opens the market page; SIP stays unregistered, since the handler returned before
		// registering.
		activity.openMarketPage();
	}
}
