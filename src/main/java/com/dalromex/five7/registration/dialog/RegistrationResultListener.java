package com.dalromex.five7.registration.dialog;

/**
 * Told the phone number the user registered.
 */
public interface RegistrationResultListener {
	/**
	 * The number holds only digits and plus signs, and is never empty.
	 */
	void onPhoneNumberRegistered(String phoneNumber);
}
