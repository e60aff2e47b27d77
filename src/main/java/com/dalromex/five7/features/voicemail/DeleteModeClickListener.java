package com.dalromex.five7.features.voicemail;

import android.view.View;

/**
 * Switches the list between playing and removing voicemails.
 */
class DeleteModeClickListener implements View.OnClickListener {
	final MainVoicemailActivity activity;

	DeleteModeClickListener(MainVoicemailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each click flips the mode. showVoicemails carries the current mode over to each new
		// adapter.
		activity.toggleDeleteMode();
	}
}
