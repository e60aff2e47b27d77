package com.dalromex.five7.settings;

import com.dalromex.five7.VippieApplication;

/**
 * Holds the one {@link AppSettings} of the application.
 */
public final class SettingsManager {
	private static AppSettings settings;

	private SettingsManager() {
	}

	/**
	 * Built on first use; every caller shares this instance until reload.
	 */
	public static synchronized AppSettings getSettings() {
		if (settings == null) {
			settings = new AppSettings(new SettingsStore(VippieApplication.getContext()));
		}
		return settings;
	}

	/** Drops the cached values, so the next read comes from the stored settings. */
	public static synchronized void reload() {
		// Holders of the previous AppSettings keep its store and its cached values.
		settings = null;
	}
}
