/*
 * Handles the voicemail popup. Opening voicemail ends the popup through
 * finishPushNotification(false). Calling back or opening messages to caller@address ends it with a
 * plain finish, so SIP is not restarted on those paths.
 */
package com.dalromex.five7.push;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.push.widget.VoicemailActionListener;
import com.jalvatra.sip.SipUri;

class VoicemailListener implements VoicemailActionListener
{
	final PushNotificationActivity activity;
	
	VoicemailListener(PushNotificationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onVoicemail(int openOption, String text) {
		// openOption and text are not used; voicemail always opens with type 0.
		activity.openVoicemail();
		activity.finishPushNotification(false); 
	}

	@Override
	public void onCall(String caller, String address) {
		SipUri dstUri = SipUri.create(caller, "", address, "");
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 1);
		dstUri.release();
		activity.finish();	
	}
	
	@Override
	public void onMessage(String caller, String address) {
		// Opens the thread with type 0 and caller as the login.
		activity.openMessages(0, caller, address);
	    activity.finish();
	}
}
