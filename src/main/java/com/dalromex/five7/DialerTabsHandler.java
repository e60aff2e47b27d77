package com.dalromex.five7;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

/**
 * Acts on the backend's answer to the version check, on the main thread. The answer holds the
 * newest version and the oldest one still allowed, as "newest;oldest". Below the oldest, the
 * obligatory update dialog shows and SIP stays down; below the newest, the optional one shows.
 * Otherwise, or with no answer, SIP registration starts.
 */
class DialerTabsHandler extends Handler {
	static final int MSG_HELLO = 1;

	private final DialerTabsActivity activity;

	DialerTabsHandler(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other messages are dropped, and so are answers arriving after the activity began
		// finishing; SIP is then not registered here.
		if (msg.what != MSG_HELLO || activity.isFinishing()) {
			return;
		}
		String answer = (String) msg.obj;
		String[] current = VippieApplication.getAppVersionName().split("\\.");
		try {
			if (answer != null && answer.trim().length() > 0) {
				String[] versions = answer.trim().split(";");
				String newest = versions[0].trim();
				// With no ';' the newest is also the oldest allowed: "3.2" means both are 3.2.
				String oldest = versions.length > 1 ? versions[1].trim() : newest;
				if (activity.isVersionOlder(current, oldest.split("\\."))) {
					// Returns before registerSip, so SIP stays down.
					activity.showObligatoryUpdateDialog(oldest);
					return;
				}
				if (activity.isVersionOlder(current, newest.split("\\."))) {
					activity.showOptionalUpdateDialog(newest);
				}
			}
		} catch (RuntimeException e) {
			Logger.warn("DialerTabsActivity version check answer not understood: " + answer);
		}
		VippieApplication.registerSip();
	}
}
