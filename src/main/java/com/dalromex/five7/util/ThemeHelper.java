package com.dalromex.five7.util;

import android.app.Activity;
import android.view.Window;

/**
 * The app's look for a screen: no title bar.
 */
public final class ThemeHelper {

	private ThemeHelper() {
	}

	public static void applyTheme(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
