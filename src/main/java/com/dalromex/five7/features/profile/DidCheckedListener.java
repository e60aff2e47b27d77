/*
 * Logs the id of the checked radio button on each change and does nothing else; nothing is stored
 * or sent here.
 */
package com.dalromex.five7.features.profile;

import android.widget.RadioGroup;

import com.jalvatra.util.Logger;

/**
 * Logs the number the user picks; onPause stores it.
 */
class DidCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final UserDidNumberActivity activity;

	DidCheckedListener(UserDidNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Logger.debug("UserDidNumberActivity: number checked " + checkedId);
	}
}
