/*
 * Clears the activity's progressDialog field when that dialog is dismissed.
 */
package com.dalromex.five7.features.profile;

import android.content.DialogInterface;

/**
 * Forgets the progress dialog once it is gone.
 */
class ProgressDismissListener implements DialogInterface.OnDismissListener {
	final MyProfileActivity activity;

	ProgressDismissListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Compares by identity, so a newer dialog stored after this one was shown is kept and not
		// wiped out by the old dialog's late dismiss.
		if (activity.progressDialog == dialog) {
			activity.progressDialog = null;
		}
	}
}
