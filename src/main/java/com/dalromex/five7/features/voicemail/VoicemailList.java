package com.dalromex.five7.features.voicemail;

import android.content.Context;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipUri;

/**
 * Plays a voicemail by calling the voicemail service's number for that message.
 */
public class VoicemailList {

	/**
	 * Calls user "950msg" followed by the message id, which the app routes to the voicemail
	 * proxy.
	 */
	public static void callVoicemail(Context context, String messageId) {
		// The user part is "950msg" followed by the id; id 17 gives user 950msg17. The host is the
		// configured proxy.
		SipUri uri = SipUri.create("950msg" + messageId, VippieApplication.getSettings().getProxy(), "", "");
		VippieApplication.callSipDirect(context, uri);
	}
}
