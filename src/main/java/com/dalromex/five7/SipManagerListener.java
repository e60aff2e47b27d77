/*
 * Turns SIP manager events into changes of VippieApplication's shared static state. The call
 * tracker is reset and activated on ready and deactivated on close, and each registration result
 * either clears the failure count or schedules a retry.
 */
package com.dalromex.five7;

import com.dalromex.five7.util.NotificationHelper;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipManagerStateListener;
import com.jalvatra.util.Logger;

class SipManagerListener implements SipManagerStateListener {
	@Override
	public void onOpen(SipManager sipManager) {
		Logger.debug("SipManager.onOpen");
	}

	@Override
	public void onReady(SipManager sipManager) {
		Logger.info("VippieApplication sipManager ready");

		// The tracker is reset before being activated; a refresh failure is logged and
		// registration still proceeds.
		VippieApplication.callStateTracker.reset();
		try {
			VippieApplication.callStateTracker.setActive(true);
			VippieApplication.callStateTracker.refresh();
		} catch (SipException e) {
			Logger.warn("VippieApplication sipCallsManagerStateHolder refresh error: " + e);
		}

		if (VippieApplication.isRegisterPossible()) {
			Logger.info("VippieApplication handleSipManagerRegister");
			VippieApplication.sipRegistrar.postStart();
		}
		NotificationHelper.showRegisterNotification(VippieApplication.appContext);
	}

	@Override
	public void onClose(SipManager sipManager) {
		Logger.warn("SipManager.onClose");
		VippieApplication.callStateTracker.setActive(false);
	}

	@Override
	public void onRegistrationStarted(SipManager sipManager) {
		Logger.verbose("SipManager.onRegistrationStarted()");
		NotificationHelper.showRegisterNotification(VippieApplication.appContext);
	}

	@Override
	public void onRegistrationStateChanged(SipManager sipManager, int code, int previousCode, String description) {
		switch (code) {
			case 200:
				// A 200 ends the retry cycle: the failure count returns to zero, so the next error
				// starts again at the short interval.
				VippieApplication.failedRegisterAttempts = 0;
				VippieApplication.pauseNetworkMonitor();
				VippieApplication.cancelAlertDialog();

				break;
			// A 0 changes nothing here but can still refresh the notification below.
			case 0:
				break;
			default:
				// Error! We need to reregister to the SIP server
				boolean internetAvailable = VippieApplication.isInternetAvailable();
				String message = String.format("AutoReregister enabled: %b internet: %b invalidRegAttempts: %d", VippieApplication.autoReregister, internetAvailable,
						VippieApplication.failedRegisterAttempts);
				Logger.info(message);
				if (VippieApplication.autoReregister && internetAvailable) {
					scheduleReregister();
				} else {
					// Without auto reregister or internet, no attempt is counted; only a network
					// check is scheduled 30000 ms later.
					VippieApplication.scheduleNetworkCheck(30000, false);

				}
		}
		if (previousCode != code) {
			NotificationHelper.showRegisterNotification(VippieApplication.appContext);
		}
	}

	/**
	 * Counts the failure before choosing the delay: counts 1 to 5 wait 5000 ms, later ones 30000
	 * ms. With 5 prior failures the count becomes 6, so the wait is 30 s.
	 */
	private void scheduleReregister() {
		VippieApplication.failedRegisterAttempts++;
		int interval = 30000;
		if (VippieApplication.failedRegisterAttempts <= 5) {
			interval = 5000;
		}
		Logger.info("Next registration attempt after: " + interval);
		VippieApplication.pauseNetworkMonitor();
		VippieApplication.scheduleNetworkCheck(interval, false);
	}
}
