/*
 * Registers a broadcast receiver for the FINISH action on the attached activity and unregisters it
 * on detach, with isEnabled able to switch both off in a subclass. attach must run before detach
 * because it sets the activity field. Registration errors are logged, not thrown.
 */
package com.dalromex.five7;

import android.app.Activity;
import android.content.IntentFilter;

import com.jalvatra.util.Logger;

public class FinishRequestRegistrar {
	Activity activity;
	private final FinishRequestReceiver receiver = new FinishRequestReceiver(this);

	public void attach(Activity activity) {
		this.activity = activity;

		if (isEnabled())
			registerFinishReceiver();
	}

	public void detach() {
		if (isEnabled())
			unregisterFinishReceiver();
	}

	private void registerFinishReceiver() {

		try {
			IntentFilter filter = new IntentFilter("com.dalromex.five7.FINISH");
			activity.registerReceiver(receiver, filter);
		} catch (Exception ex) {
			Logger.warn("Error registering finish request receiver");
		}

	}

	private void unregisterFinishReceiver() {

		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception ex) {
			Logger.warn("Error unregistering finish request receiver");
		}
	}

	protected boolean isEnabled() {
		return true;
	}

}
