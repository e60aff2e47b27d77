package com.dalromex.five7.util;

import android.content.Context;

import com.dalromex.five7.settings.SettingsManager;

/**
 * Loads what the application needs before its first screen, and lets it go at shutdown.
 */
public final class AppBootstrap {

	private AppBootstrap() {
	}

	public static void init(Context context) {
		// Called only to load the settings; the result is not kept.
		SettingsManager.getSettings();
	}

	public static void release() {
		SettingsManager.reload();
	}
}
