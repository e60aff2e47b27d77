package com.dalromex.five7.util;

import com.dalromex.five7.R;

/**
 * The rules for the account's user name and password.
 */
public final class InputValidator {
	public static final int MIN_PASSWORD_LENGTH = 6;
	private static final int MIN_USERNAME_LENGTH = 3;
	private static final int MAX_USERNAME_LENGTH = 32;

	private InputValidator() {
	}

	public static boolean isValidPassword(String password) {
		// Only the length counts: 6 characters or more, spaces included.
		return password != null && password.length() >= MIN_PASSWORD_LENGTH;
	}

	/** The message for the user name: R.string.set_username_msg_username_correct when it is valid. */
	public static int validateUsername(String username) {
		// Null counts as empty. The checks use the trimmed name, so surrounding spaces do not
		// count towards the length.
		String name = username == null ? "" : username.trim();
		if (name.length() < MIN_USERNAME_LENGTH) {
			return R.string.set_username_msg_username_too_short;
		}
		if (name.length() > MAX_USERNAME_LENGTH) {
			return R.string.set_username_msg_username_too_long;
		}
		// Must start with a letter, followed by letters, digits, dot, underscore or hyphen. For
		// example, a.b_c passes and 1abc does not.
		if (!name.matches("[A-Za-z][A-Za-z0-9._-]*")) {
			return R.string.set_username_msg_username_invalid;
		}
		return R.string.set_username_msg_username_correct;
	}
}
