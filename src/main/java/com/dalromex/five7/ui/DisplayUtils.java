/*
 * Converts density-independent pixels to pixels, rounding; 10 dp at density 1.5 gives 15.
 */
package com.dalromex.five7.ui;

import android.content.Context;

/**
 * Screen measures.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
