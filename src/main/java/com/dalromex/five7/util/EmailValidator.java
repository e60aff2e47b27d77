package com.dalromex.five7.util;

import android.util.Patterns;

/**
 * Tells whether a text is an email address.
 */
public final class EmailValidator {

	private EmailValidator() {
	}

	public static boolean isValid(String email) {
		// Surrounding spaces are ignored; null is never valid.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
