package com.dalromex.five7.features.profile;

import android.view.View;

/**
 * OK of the email dialog: shows the entered address and puts it into the profile.
 */
class EmailOkClickListener implements View.OnClickListener {
	final MyProfileActivity activity;

	EmailOkClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String email = activity.emailDialog.getEmail();
		activity.emailValue.setText(email);
		// With no loaded profile the address is only shown on screen and not kept; the dialog
		// still closes.
		if (activity.userProfile != null) {
			activity.userProfile.setEmail(email);
		}
		activity.emailDialog.dismiss();
	}
}
