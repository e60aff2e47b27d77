/*
 * On a separate thread, sends the receiver's static registration id to the push web service and
 * ignores whether the call succeeded.
 */
package com.dalromex.five7.push;

class RegistrationSyncThread extends Thread {

	final VippiePushReceiver receiver;
	
	RegistrationSyncThread(VippiePushReceiver receiver) {
		super();
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		receiver.registerInPushWebService(VippiePushReceiver.registrationId);
	}
}
