/*
 * On its own thread, sends the current push registration id to the push web service and broadcasts
 * the boolean result as the logout_state extra of a logout callback intent.
 */
package com.dalromex.five7.push;

import android.content.Context;
import android.content.Intent;

class LogoutCallbackThread extends Thread {

	final VippiePushReceiver receiver;
	final Context context;
	
	LogoutCallbackThread(VippiePushReceiver receiver, Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		// Reads the static id at run time, not at construction.
		final boolean result = receiver.registerInPushWebService(VippiePushReceiver.registrationId);
		final Intent logoutCallback =
		            new Intent("com.google.android.c2dm.intent.LOGOUT_CALLBACK");
		logoutCallback.putExtra("logout_state", result);
		context.sendBroadcast(logoutCallback);
	}
	
}
