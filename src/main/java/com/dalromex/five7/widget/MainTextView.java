/*
 * Loads the app font from assets once and keeps it in a static field for every later text view.
 */
package com.dalromex.five7.widget;

import android.graphics.Typeface;
import android.widget.TextView;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.util.Logger;

/**
 * Puts the app's font on text views.
 */
public final class MainTextView {
	private static final String FONT_PATH = "fonts/GOTHICB.TTF";
	private static Typeface font;

	private MainTextView() {
	}

	public static void setCustomFont(TextView view) {
		try {
			if (font == null) {
				font = Typeface.createFromAsset(VippieApplication.getAssetManager(), FONT_PATH);
			}
			view.setTypeface(font);
		} catch (RuntimeException e) {
			Logger.warn("MainTextView: font not available: " + e);
		}
	}
}
