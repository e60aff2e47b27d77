package com.dalromex.five7.activation;

import android.app.Activity;
import android.content.Intent;

import com.dalromex.five7.registration.BeginActivity;

/**
 * Activation by signing in: the account counts as activated after its first successful
 * registration.
 */
public class SignInActivation implements IActivationFeature {

	@Override
	public boolean shouldStartRegistration() {
		return true;
	}

	@Override
	public void start(Activity activity) {
		activity.startActivity(new Intent(activity, BeginActivity.class));
	}
}
