/*
 * Click handler that shows the chooser dialog, which the profile screen builds and hands in.
 */
package com.dalromex.five7.features.profile;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows the avatar source chooser.
 */
class AvatarClickListener implements View.OnClickListener {
	final MyProfileActivity activity;
	final AlertDialog chooser;

	AvatarClickListener(MyProfileActivity activity, AlertDialog chooser) {
		this.activity = activity;
		this.chooser = chooser;
	}

	@Override
	public void onClick(View v) {
		chooser.show();
	}
}
