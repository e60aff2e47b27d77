package com.dalromex.five7;

/**
 * Asks the backend about the app's version and hands its answer to the tabs screen's handler.
 */
class VersionCheckRunnable implements Runnable {
	private final DialerTabsActivity activity;

	VersionCheckRunnable(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The answer may be null; the handler then skips the version check and still registers
		// SIP.
		String message = activity.fetchHelloMessage();
		activity.handler.obtainMessage(DialerTabsHandler.MSG_HELLO, message).sendToTarget();
	}
}
