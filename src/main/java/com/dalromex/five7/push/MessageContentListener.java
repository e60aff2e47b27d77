/*
 * Handles a one-to-one message popup: opening the thread, replying over SIP to caller@fromAddress,
 * calling back, and stopping auto-close on interaction. Open and reply go through
 * finishPushNotification(false), which restarts SIP when the app was started from push; the calls
 * use a plain finish.
 */
package com.dalromex.five7.push;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.push.widget.MessageActionListener;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.jalvatra.sip.SipUri;

class MessageContentListener implements MessageActionListener {
	final PushNotificationActivity activity;

	MessageContentListener(PushNotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpenMessages(int openOption, String text, String address) {
		// openMessages takes (type, login, address), so address fills the login slot and text
		// fills the address slot.
		activity.openMessages(openOption, address, text);
		activity.finishPushNotification(false);
	}

	@Override
	public void onReply(String caller, String fromAddress, String message) {
		SipUri dstUri = SipUri.create(caller, "", fromAddress, "");
		// SIP_MESSAGE makes sendPushMessage use transport identifier 0.
		activity.sendPushMessage(dstUri, message, MessageTransport.SIP_MESSAGE);

		activity.finishPushNotification(false);
		activity.hideKeyboard();
	}

	@Override
	public void onCall(String caller, String address) {
		SipUri dstUri = SipUri.create(caller, "", address, "");
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 1);
		dstUri.release();
		activity.finish();
	}

	@Override
	public void onVideoCall(String caller, String address) {
		SipUri dstUri = SipUri.create(caller, "", address, "");
		// Same as onCall except that 2 is passed to placeCall.
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 2);
		dstUri.release();
		activity.finish();
	}

	@Override
	public void onInteract() {
		activity.cancelAutoClose();
	}
}
