/*
 * Handles a group chat message popup: opening the chat, replying over the web API transport,
 * calling the address@login URI, and stopping auto-close on interaction. Open and reply end
 * through finishPushNotification(false). Calls end with a plain finish and, unlike
 * CallInfoListener, leave push enabled.
 */
package com.dalromex.five7.push;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.dalromex.five7.push.widget.MessageActionListener;
import com.jalvatra.sip.SipUri;

class GroupChatMessageListener implements MessageActionListener
{
	final PushNotificationActivity activity;
	
	GroupChatMessageListener(PushNotificationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onOpenMessages(int openOption, String text, String gid) {
		// openOption is passed through as the chat's type extra.
		activity.openGroupChat(openOption, gid);
		activity.finishPushNotification(false);
	}

	@Override
	public void onReply(String gid, String gidName, String message) {
	
		// The group id is the SIP user part. The message goes through the web API transport, not
		// SIP.
		SipUri dstUri = SipUri.create(gid, "", "", ""); 
		activity.sendPushMessage(dstUri, message, MessageTransport.WEP_API_MESSAGE);
		activity.finishPushNotification(false);
		activity.hideKeyboard();
	
		
	}

	@Override
	public void onCall(String address, String login) {
		SipUri dstUri = SipUri.create(address, "", login, "");
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 1);
		// The URI is released once placeCall has returned.
		dstUri.release();
		activity.finish();
	}

	@Override
	public void onVideoCall(String address, String login) {
		SipUri dstUri = SipUri.create(address, "", login, "");
		// Differs from onCall only in passing 2 to placeCall.
		VippieApplication.placeCall(VippieApplication.getContext(), dstUri, 2);
		dstUri.release();
		activity.finish();
	}

	@Override
	public void onInteract() {
		// Removes the pending CLOSE_NOTIFICATION, so the popup does not close while the user is
		// working in it.
		activity.cancelAutoClose();
	}
}
