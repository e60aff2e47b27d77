package com.dalromex.five7.push.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what the push service sends: the answer to a registration request and the push
 * messages, and hands each to the matching callback.
 */
public abstract class PushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	/** The id of the server that sends this application's push messages. */
	protected final String senderId;

	/**
	 * Kept for subclasses. This class never reads it.
	 */
	protected PushBaseReceiver(String senderId) {
		this.senderId = senderId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent);
	}

	protected void handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		// Registration answers are handled even while delivery is off. Only push messages are
		// dropped.
		if (ACTION_REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		} else if (ACTION_RECEIVE.equals(action) && PushRegistrar.isEnabled(context)) {
			onMessage(context, intent);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		// An error takes precedence over the other extras. An answer with none of them is ignored.
		if (error != null) {
			onError(context, error);
		} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
			onUnregistered(context);
		} else if (registrationId != null) {
			onRegistered(context, registrationId);
		}
	}

	/** A push message; its payload is in the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	/**
	 * Stores the id so that getRegistrationId returns it later.
	 */
	public void onRegistered(Context context, String registrationId) {
		PushRegistrar.setRegistrationId(context, registrationId);
	}

	public void onUnregistered(Context context) {
		PushRegistrar.clearRegistrationId(context);
	}

	/**
	 * Same effect as onUnregistered, but handleRegistration never calls it.
	 */
	public void onLogoutUnregistered(Context context) {
		PushRegistrar.clearRegistrationId(context);
	}
}
