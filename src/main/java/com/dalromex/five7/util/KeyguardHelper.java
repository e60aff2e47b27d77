package com.dalromex.five7.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows a screen over the lock screen and turns the display on for it.
 */
public final class KeyguardHelper {

	private KeyguardHelper() {
	}

	public static void unlock(Activity activity) {
		// The flags are added, not set, so the window's other flags stay.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
}
