package com.dalromex.five7.features.profile;

import android.content.DialogInterface;

/**
 * Back on the load progress: stops the load and closes the screen.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final MyProfileActivity activity;

	ProgressCancelListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.loadProfileTask != null) {
			// True interrupts the background thread. AsyncTask then skips onPostExecute, so the
			// closing screen isn't filled.
			activity.loadProfileTask.cancel(true);
		}
		activity.finish();
	}
}
