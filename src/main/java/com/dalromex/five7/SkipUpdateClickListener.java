package com.dalromex.five7;

import android.content.DialogInterface;

/**
 * Don't update in the optional update dialog: closes it and carries on.
 */
class SkipUpdateClickListener implements DialogInterface.OnClickListener {
	private final DialerTabsActivity activity;

	SkipUpdateClickListener(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; SIP registration already started when it was shown.
		dialog.dismiss();
	}
}
