package com.dalromex.five7.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, kept as strings in SharedPreferences; each key has a default used until a
 * value is saved.
 */
public class SettingsStore {
	private static final String PREFERENCES_NAME = "settings";

	private final SharedPreferences preferences;
	private final Map<String, SettingsEntry> entries = new HashMap<String, SettingsEntry>();

	public SettingsStore(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One entry per key is cached; the first read takes the saved value or else the default, and
	 * later reads never consult the preferences again.
	 */
	public synchronized SettingsEntry getEntry(String key) {
		SettingsEntry entry = entries.get(key);
		if (entry == null) {
			entry = new SettingsEntry(key, preferences.getString(key, SettingsDefaults.get(key)));
			entries.put(key, entry);
		}
		return entry;
	}

	/** Writes the entries changed since the last save. */
	public synchronized void save() {
		SharedPreferences.Editor editor = preferences.edit();
		for (SettingsEntry entry : entries.values()) {
			if (entry.changed) {
				editor.putString(entry.key, entry.getString());
				entry.changed = false;
			}
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
