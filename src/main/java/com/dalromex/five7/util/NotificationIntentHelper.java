package com.dalromex.five7.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries what a notification or a call request put in an intent on to the tabs screen.
 */
public class NotificationIntentHelper {
	public static final String EXTRA_TAB = "CALLED_FROM_NOTIFICATION_BAR_STATE";

	private final Activity activity;

	public NotificationIntentHelper(Activity activity) {
		this.activity = activity;
	}

	public static void copyExtras(Intent from, Intent to) {
		if (from.hasExtra(EXTRA_TAB)) {
			// The 0 default is never used, because the extra was just found to be present.
			to.putExtra(EXTRA_TAB, from.getIntExtra(EXTRA_TAB, 0));
		}
		if (isCallAction(from.getAction())) {
			to.setAction(from.getAction());
			// A call request keeps both its action and the number it carries in the data.
			to.setData(from.getData());
		}
	}

	public static boolean isCallAction(String action) {
		return Intent.ACTION_CALL.equals(action) || Intent.ACTION_DIAL.equals(action);
	}

	/** Makes the intent the activity's own, so that its next resume shows the tab it asks for. */
	public void handle(Intent intent) {
		// Any other intent leaves the activity's current intent in place.
		if (intent.hasExtra(EXTRA_TAB) || isCallAction(intent.getAction())) {
			activity.setIntent(intent);
		}
	}
}
