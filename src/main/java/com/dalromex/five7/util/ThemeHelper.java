package com.dalromex.five7.util;

import android.app.ActionBar;
import android.app.Activity;

/**
 * The app's look for a screen: no title bar. Called after setContentView, so it hides the bar the
 * theme may give rather than requesting a window feature.
 */
public final class ThemeHelper {

	private ThemeHelper() {
	}

	public static void applyTheme(Activity activity) {
		ActionBar bar = activity.getActionBar();
		// A theme without an action bar gives null here.
		if (bar != null) {
			bar.hide();
		}
	}
}
