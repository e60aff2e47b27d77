package com.dalromex.five7.features.profile;

import android.os.Handler;
import android.os.Looper;

/**
 * The profile screen's UI-thread handler; runnables posted here touch the activity's views.
 */
class ProfileHandler extends Handler {
	final MyProfileActivity activity;

	ProfileHandler(MyProfileActivity activity) {
		// Bound to the main looper, so runnables posted from worker threads run on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
