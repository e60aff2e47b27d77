/*
 * Shows the loaded profile's name, country, city, gender and birth date in a dialog with only an
 * OK button. The text is formatted with the profile_details_text string from activity.userProfile,
 * which LoadProfileTask sets.
 */
package com.dalromex.five7.features.profile;

import android.app.AlertDialog;
import android.view.View;

import com.dalromex.five7.R;

/**
 * Shows the profile details held by the loaded profile.
 */
class DetailsClickListener implements View.OnClickListener {
	final MyProfileActivity activity;

	DetailsClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserProfile profile = activity.userProfile;
		if (profile == null) {
			// Clicks do nothing before the profile has loaded or when loading failed.
			return;
		}
		String details = activity.getString(R.string.profile_details_text, profile.getFirstName(),
				profile.getLastName(), profile.getCountry(), profile.getCity(), profile.getGender(),
				profile.formatBirthDate(activity));
		new AlertDialog.Builder(activity).setTitle(R.string.profile_details).setMessage(details)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
