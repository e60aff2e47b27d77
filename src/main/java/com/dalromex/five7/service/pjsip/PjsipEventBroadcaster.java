/*
 * Turns each SIP stack callback into an Android broadcast. Every handler builds an Intent with a
 * fixed action string, copies the callback arguments into named extras and hands it to
 * PjsipManager.broadcast. Registration changes also write the new state into
 * PjsipManager.registrationState before broadcasting, and no other handler here writes a field.
 * Several extra keys are reused across actions (EXTRA_CALL_ID, EXTRA_URI, EXTRA_STATUS,
 * EXTRA_STATUS_INFO, EXTRA_CONTENT_TYPE, EXTRA_MESSAGE_BODY), so receivers must tell events apart
 * by action, not by which extras are present. Renaming any action or key breaks every receiver
 * that matches on it.
 */
package com.dalromex.five7.service.pjsip;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PjsipCallback;
import com.jalvatra.util.Logger;

final class PjsipEventBroadcaster implements PjsipCallback
{
	/**
	 * The state is stored before the broadcast goes out, so code that reads
	 * PjsipManager.registrationState while handling this broadcast already sees the new value
	 * rather than the previous one.
	 */
	@Override
	public void onRegistrationStateChanged(int accountId, int regState, String statusText)
	{
		PjsipManager.registrationState = regState;
		
		Intent intent = new Intent("com.dalromex.five7.REGSTATE_CHANGED");
		intent.putExtra("EXTRA_REGSTATE", regState);
		intent.putExtra("EXTRA_REGSTATE_INFO", statusText);
		PjsipManager.broadcast(intent);	
	}

	@Override
	public void onIncomingCall(int callId, String remUri, boolean isVideoCall) 
	{
		Intent intent = new Intent("com.dalromex.five7.INCOMING_CALL");
		intent.putExtra("EXTRA_CALL_ID", callId);
		intent.putExtra("EXTRA_URI", remUri);
		intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", isVideoCall);
		PjsipManager.broadcast(intent);
	}

	@Override
	public void onCallStateChanged(int callID, int callState, int statusCode, String statusText)
	{
		Intent intent = new Intent("com.dalromex.five7.CALLSTATE_CHANGED");
		intent.putExtra("EXTRA_CALL_ID", callID);
		intent.putExtra("EXTRA_CALLSTATE", callState);
		intent.putExtra("EXTRA_STATUS", statusCode);
		intent.putExtra("EXTRA_STATUS_INFO", statusText);
		PjsipManager.broadcast(intent);
	}
	
	@Override
	public void onMessageReceived(String from, String mime, String body, String id)
	{
		Intent intent = new Intent("com.dalromex.five7.MESSAGE_RECEIVED");
		
		intent.putExtra("EXTRA_MESSAGE_FROM", from);
		intent.putExtra("EXTRA_CONTENT_TYPE", mime);
		intent.putExtra("EXTRA_MESSAGE_BODY", body);
		intent.putExtra("EXTRA_MESSAGE_ID", id);
		
		PjsipManager.broadcast(intent);	
	}
	
	/**
	 * The confirmation id is copied through unchanged, which lets a receiver pair this status with
	 * the message that was sent under that id.
	 */
	@Override
	public void onMessageSendStatus(String to, String confirmationId, int status)
	{
		Intent intent = new Intent("com.dalromex.five7.MESSAGE_SEND_STATUS");
		
		intent.putExtra("EXTRA_MESSAGE_TO", to);
		intent.putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", confirmationId);
		intent.putExtra("EXTRA_STATUS", status);
		
		PjsipManager.broadcast(intent);
	}
	
	@Override
	public void onMediaStateChanged(int callId, int audioMediaState)
	{
		Intent intent = new Intent("com.dalromex.five7.MEDIASTATE_CHANGED");
		
		intent.putExtra("EXTRA_CALL_ID", callId);
		intent.putExtra("EXTRA_AUDIO_MEDIA_STATE", audioMediaState);
		
		PjsipManager.broadcast(intent);
	}

	/**
	 * This uses the same key as the incoming-call video flag, but here the value is an int. A
	 * receiver of this action must read it with getIntExtra, because getBooleanExtra would return
	 * its default.
	 */
	@Override
	public void onVideoModeChanged(int callId, int isVideoCall)
	{
		Intent intent = new Intent("com.dalromex.five7.VIDEOMODE_CHANGED");
		
		intent.putExtra("EXTRA_CALL_ID", callId);
		intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", isVideoCall);

		PjsipManager.broadcast(intent);
	}

	@Override
	public void onRemoteVideoOffer(int callID)
	{
		Intent intent = new Intent("com.dalromex.five7.INTENT_REMOTE_VIDEO_OFFER");
		
		intent.putExtra("EXTRA_CALL_ID", callID);
		
		PjsipManager.broadcast(intent);
	}
    
	@Override
	public void onMessageWaiting(int accountId, String body)
	{
		Intent intent = new Intent("com.dalromex.five7.MWI");
		intent.putExtra("EXTRA_MESSAGE_BODY", body);
		PjsipManager.broadcast(intent);
	}

	@Override
	public void onPresence(String presenceUri, int status, String statusText)
	{
		Intent intent = new Intent("com.dalromex.five7.SIP_PRESENCE");
		intent.putExtra("EXTRA_URI", presenceUri);
		intent.putExtra("EXTRA_STATUS", status);
		intent.putExtra("EXTRA_STATUS_INFO", statusText);
		PjsipManager.broadcast(intent);
	}

	@Override
	public void onPresenceSubscriptionRequest(String uri)
	{
		Intent intent = new Intent("com.dalromex.five7.SIP_PRESENCE_SUBSCRIPTION_REQUEST");
		intent.putExtra("EXTRA_URI", uri);
		PjsipManager.broadcast(intent);
	}

	@Override
	public void onPresenceNotify(String contentType, String content)
	{
		Intent intent = new Intent("com.dalromex.five7.SIP_PRESENCE_NOTIFY");
		intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
		intent.putExtra("EXTRA_CONTENT", content);
		PjsipManager.broadcast(intent);
	}

	/**
	 * Logs a fixed line on every INFO callback, then broadcasts the body.
	 */
	@Override
	public void onInfoMessage(String body)
	{
		Logger.log("PJSIPManager info body: hit!");
		Intent intent = new Intent("com.dalromex.five7.SIP_INFO_MSG");
		intent.putExtra("EXTRA_SIP_INFO_BODY", body);
		PjsipManager.broadcast(intent);
	}
	
}
