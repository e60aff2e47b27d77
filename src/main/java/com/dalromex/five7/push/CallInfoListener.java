/*
 * Turns actions on the call-info and social popups into app actions: calling caller@address or
 * opening the message thread, then closing the popup. The call paths turn off push in the SIP
 * manager first and end with a plain finish. The message path ends through
 * finishPushNotification(false).
 */
package com.dalromex.five7.push;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.push.widget.CallInfoActionListener;
import com.jalvatra.sip.SipUri;

class CallInfoListener implements CallInfoActionListener {
	final PushNotificationActivity activity;

	CallInfoListener(PushNotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCall(String caller, String address) {
		VippieApplication.getSipManager().setPushEnabled(false);
		SipUri dstUri = SipUri.create(caller, "", address, "");
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 1);
		dstUri.release();
		activity.finish();
	}

	@Override
	public void onVideoCall(String caller, String address) {
		VippieApplication.getSipManager().setPushEnabled(false);
		SipUri dstUri = SipUri.create(caller, "", address, "");
		// Same path as onCall; only the value passed to placeCall differs (2 instead of 1).
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 2);
		dstUri.release();
		activity.finish();
	}

	@Override
	public void onFreeSms(String caller, String address) {
		// openMessages takes (type, login, address), so caller becomes the login and type 0 is
		// used.
		activity.openMessages(0, caller, address);
		activity.finishPushNotification(false);
	}

}
