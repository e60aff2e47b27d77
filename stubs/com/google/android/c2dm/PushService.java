package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's push service (C2DM/GCM registration), which can't be had here: it
 * answers a REGISTER request with a new registration id and an UNREGISTER request with
 * "unregistered", as the REGISTRATION broadcast to the asking application.
 */
public class PushService extends BroadcastReceiver {

	static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/** The registration id given to each application and sender. */
	private static final Map<String, String> registrations = new ConcurrentHashMap<String, String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String application = context.getPackageName();
		Intent answer = new Intent(ACTION_REGISTRATION);
		answer.setPackage(application);
		answer.addCategory(application);
		if (ACTION_REGISTER.equals(intent.getAction())) {
			String sender = intent.getStringExtra("sender");
			if (sender == null || sender.length() == 0) {
				answer.putExtra("error", "MISSING_SENDER");
			} else {
				String key = application + "/" + sender;
				String id = registrations.get(key);
				if (id == null) {
					id = UUID.randomUUID().toString().replace("-", "");
					registrations.put(key, id);
				}
				answer.putExtra("registration_id", id);
			}
		} else if (ACTION_UNREGISTER.equals(intent.getAction())) {
			for (String key : registrations.keySet()) {
				if (key.startsWith(application + "/")) {
					registrations.remove(key);
				}
			}
			answer.putExtra("unregistered", application);
		} else {
			return;
		}
		context.sendBroadcast(answer);
	}
}
