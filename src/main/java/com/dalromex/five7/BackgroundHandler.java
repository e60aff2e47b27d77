/*
 * Runs SIP lifecycle calls on the looper it is built with, mapping each message code to one static
 * VippieApplication call.
 */
package com.dalromex.five7;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BackgroundHandler extends Handler {

	public BackgroundHandler(Looper looper) {
		super(looper);
	}

	public static final int MSG_GET_SIP = 0;
	public static final int MSG_REFRESH_SIP = 1;

	public static final int MSG_START = 2;

	public static final int MSG_REFRESH = 3;

	public static final int MSG_SUSPEND = 4;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Only msg.what is read; codes outside 0 to 4 match no case and do nothing.
		switch (msg.what) {
			case MSG_GET_SIP:
				// The boolean picks the open variant: false here, true for MSG_REFRESH_SIP.
				VippieApplication.openSipManager(false);
				break;
			case MSG_REFRESH_SIP:
				VippieApplication.openSipManager(true);
				break;
			case MSG_START:
				VippieApplication.registerSipProfile();
				break;
			case MSG_REFRESH:
				VippieApplication.unregisterSipAccount();
				break;
			case MSG_SUSPEND:
				VippieApplication.stopSipManager();
				break;
		}
	}
}
