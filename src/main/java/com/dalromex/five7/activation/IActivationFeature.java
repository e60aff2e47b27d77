package com.dalromex.five7.activation;

import android.app.Activity;

/**
 * How an account that is not activated yet gets activated.
 */
public interface IActivationFeature {
	/** True when the user signs in on the registration screen. */
	boolean shouldStartRegistration();

	/** Starts the activation when the registration screen is not used. */
	void start(Activity activity);
}
