package com.dalromex.five7.push.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Asks the push service for a registration id and keeps the id it answers with.
 */
public final class PushRegistrar {

	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String EXTRA_SENDER = "sender";

	private static final String PREFERENCES = "com.dalromex.five7.push";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_ENABLED = "enabled";

	private PushRegistrar() {
	}

	/** Sends the registration request for the sender id to the push service. */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(ACTION_REGISTER);
		intent.putExtra(EXTRA_SENDER, senderId);
		// The registration id does not come from this call. It arrives later as a registration
		// intent handled by PushBaseReceiver.
		context.sendBroadcast(intent);
	}

	/** Asks the push service to drop this application's registration. */
	public static void unregister(Context context) {
		// The answer arrives as a registration intent carrying the unregistered extra.
		context.sendBroadcast(new Intent(ACTION_UNREGISTER));
	}

	/** The registration id last answered by the push service, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		// commit writes synchronously, so the id is stored when this returns.
		preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	static void clearRegistrationId(Context context) {
		preferences(context).edit().remove(KEY_REGISTRATION_ID).commit();
	}

	/**
	 * Turns the delivery of push messages on or off; while off, messages that still arrive are
	 * not handed on.
	 */
	public static void setEnabled(Context context, boolean enabled) {
		// Only the receiver reads this flag. The registration itself is left unchanged.
		preferences(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
	}

	public static boolean isEnabled(Context context) {
		// Enabled until it is turned off.
		return preferences(context).getBoolean(KEY_ENABLED, true);
	}

	private static SharedPreferences preferences(Context context) {
		// All keys share one preferences file that is private to the app.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
