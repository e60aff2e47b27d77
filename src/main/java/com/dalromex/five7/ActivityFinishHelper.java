package com.dalromex.five7;

import android.app.Activity;

/**
 * Hides the soft keyboard of an activity that is finishing.
 */
class ActivityFinishHelper {

	/**
	 * Called for an activity that is finishing; it only hides its soft keyboard.
	 */
	void onActivityFinishing(Activity activity) {
		BaseActivity.hideSoftKeyboard(activity);
	}
}
