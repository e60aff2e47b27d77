/*
 * Passes SIP status callbacks on to BeginActivity. Only a completed or failed registration is
 * acted on, and the other callbacks are ignored.
 */
package com.dalromex.five7.registration;

import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipStatusListener;

/**
 * Tells the sign-in screen, on its own thread, how the registration went.
 */
class SignInListener implements SipStatusListener {
	private final BeginActivity activity;

	SignInListener(BeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnecting(SipManager sipManager) {
	}

	@Override
	public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText) {
	}

	@Override
	public void onRegistered(SipManager sipManager) {
		// The callback can come on a non-UI thread, and onSignedIn touches views and starts an
		// activity, so it is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onSignedIn();
			}
		});
	}

	@Override
	public void onUnregistered(SipManager sipManager) {
	}

	@Override
	public void onRegistrationFailed(SipManager sipManager) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onSignInFailed();
			}
		});
	}
}
