/*
 * On a registration timeout, registers if possible and reschedules the service manager 10000 ms
 * (10 s) later.
 */
package com.dalromex.five7;

import com.dalromex.five7.util.RegistrationTimeoutListener;
import com.jalvatra.util.Logger;

class RegisterRequestListener implements RegistrationTimeoutListener {
	@Override
	public void onTimeout(boolean shouldUnregisterFirst) {
		try {
			Logger.info("Register triggered by scheduled MSG_POSTPONED_REGISTER");
			// Both calls share one try, so an exception here also skips the reschedule and is only
			// logged.
			VippieApplication.registerIfPossible(shouldUnregisterFirst);
			VippieApplication.serviceManager.schedule(10000L);
		} catch (Exception e) {
			Logger.warn("VippieApplication onRegisterRequest error: " + e);
		}
	}
}
