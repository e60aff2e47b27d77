package com.dalromex.five7.settings;

/**
 * One value of the {@link SettingsStore}; a change is kept until the store is saved.
 */
public class SettingsEntry {
	final String key;
	private String value;
	boolean changed;

	SettingsEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getString() {
		return value == null ? "" : value;
	}

	/**
	 * Surrounding blanks are trimmed first: " 600 " gives 600; blank or non-numeric gives 0.
	 */
	public int getInt() {
		try {
			return Integer.parseInt(getString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean() {
		return Boolean.parseBoolean(getString().trim());
	}

	/**
	 * Null is stored as ""; the entry stays marked until the store's next save writes it.
	 */
	public synchronized void setValue(Object newValue) {
		value = newValue == null ? "" : String.valueOf(newValue);
		changed = true;
	}
}
