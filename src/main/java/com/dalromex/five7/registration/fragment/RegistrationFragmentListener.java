package com.dalromex.five7.registration.fragment;

/**
 * Told when the registration dialog closes.
 */
public interface RegistrationFragmentListener {
	/**
	 * Called on back or cancel, not after a number was given.
	 */
	void onRegistrationDismissed();
}
