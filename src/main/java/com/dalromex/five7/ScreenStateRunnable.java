/*
 * Sets VippieApplication's screen flag from a screen broadcast and asks it to recompute foreground
 * state.
 */
package com.dalromex.five7;

import android.content.Intent;

class ScreenStateRunnable implements Runnable {
	final ScreenStateReceiver receiver;

	final Intent intent;

	ScreenStateRunnable(ScreenStateReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	public void run() {
		String action = intent.getAction();

		// Screen-off clears the flag and user-present sets it; screen-on alone and other actions
		// change nothing.
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			VippieApplication.screenOn = false;
			VippieApplication.updateForeground();
		}

		if (Intent.ACTION_USER_PRESENT.equals(action)) {
			VippieApplication.screenOn = true;
			VippieApplication.updateForeground();
		}
	}
};
