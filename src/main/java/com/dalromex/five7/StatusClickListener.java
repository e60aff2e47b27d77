/*
 * Holds the status text field and the account settings fixed at construction. On each click it
 * hands both to the tabs activity's status editor. The clicked view itself is not used.
 */
package com.dalromex.five7;

import android.view.View;
import android.widget.EditText;

import com.jalvatra.settings.AccountSettings;

/**
 * Opens the status editor from the More popup.
 */
class StatusClickListener implements View.OnClickListener {
	private final DialerTabsActivity activity;
	private final EditText statusEditText;
	private final AccountSettings settings;

	StatusClickListener(DialerTabsActivity activity, EditText statusEditText, AccountSettings settings) {
		this.activity = activity;
		this.statusEditText = statusEditText;
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		activity.openStatusEditor(statusEditText, settings);
	}
}
