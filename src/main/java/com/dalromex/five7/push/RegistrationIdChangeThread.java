/*
 * On a background thread, compares a new push registration id with the one stored in settings and
 * sends it to the push web service only when they differ.
 */
package com.dalromex.five7.push;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.util.Logger;

class RegistrationIdChangeThread extends Thread {

	final VippiePushReceiver receiver;
	final String registrationId;
	
	RegistrationIdChangeThread(VippiePushReceiver receiver, String registrationId) {
		super();
		this.receiver = receiver;
		this.registrationId = registrationId;
	}
	@Override
	public void run() {
		final String previous_registration_id = VippieApplication.getSettings().getStore().getEntry("settings_key_push_reg_id").getString();
		// A null new id never equals the stored string, so it is sent.
		if (!previous_registration_id.equals(registrationId)) {
			Logger.debug("PUSH: RegistrationID: changed, sending to ws");
			receiver.registerInPushWebService(registrationId);
		} else {
			Logger.debug("PUSH: RegistrationID: id not chanaged don't send to ws");
		}
	}
}
