package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's EasyTracker, which can't be had here: it keeps the fields
 * set on it and sends nothing.
 */
public class EasyTracker {
	private static EasyTracker instance;

	private final Map<String, String> fields = new HashMap<String, String>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized String get(String key) {
		return fields.get(key);
	}

	/** Sends nothing: there is no analytics service here. */
	public void send(Map<String, String> params) {
	}
}
