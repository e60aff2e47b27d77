/*
 * Implements the SIP service stub by forwarding each request to the static PjsipManager. The
 * exceptions are mute, loudspeaker and call statistics, which go straight to AudioEngineWebRTC.
 * Failures surface in three ways: void operations turn a PjsipException into a RemoteException,
 * makeCall returns -1, and the send-message methods log the exception and return false. Methods
 * without a try block pass results and unchecked exceptions through untouched. The class has no
 * fields of its own, so call ids, registration state and audio routing are all held by the manager
 * and the audio engine.
 */
package com.dalromex.five7.service.pjsip;

import android.os.RemoteException;

import com.dalromex.five7.service.SipServiceStub;
import com.jalvatra.media.audio.backend.webrtc.AudioEngineWebRTC;
import com.jalvatra.util.Logger;

public class PjsipService extends SipServiceStub
{
	/**
	 * The PjsipException is dropped here, because the new RemoteException carries no message or
	 * cause. The caller learns only that the operation failed. hangUp, answerCall, register and
	 * the other throwing methods follow the same pattern.
	 */
	@Override
	public void setHold(int callId, boolean hold) throws RemoteException
	{
		try {
			PjsipManager.setHold(callId, hold);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}

	@Override
	public float getVolume(int callId)
	{
		return 0;
	}
	
	@Override
	public String getCallStatistics(int callId){
		return AudioEngineWebRTC.getCallInfoStatistics(callId);
	}
	
	/**
	 * On success this returns the call id from PjsipManager. On failure it returns -1, so a caller
	 * must check for -1 before using the result in hangUp or setHold.
	 */
	@Override
	public int makeCall(String remUri, boolean hasAudio, boolean hasVideo)
	{
		try {
			return PjsipManager.makeCall(remUri, hasAudio, hasVideo);
		} catch (PjsipException ex) {
			Logger.logException(ex);
			return -1;
		}
	}
	
	/**
	 * This overload takes a single videoMode flag and a referor string instead of separate audio
	 * and video flags. A failure is likewise logged and reported as -1.
	 */
	@Override
	public int makeCall(String remUri, boolean videoMode, String referor){
		try {
			return PjsipManager.makeCall(remUri, videoMode, referor);
		} catch (PjsipException ex) {
			Logger.logException(ex);
			return -1;
		}
	}

	@Override
	public void hangUp(int callId) throws RemoteException
	{
		try {
			PjsipManager.hangUp(callId);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}
	
	@Override
	public void answerCall(int callId) throws RemoteException
	{
		try {
			PjsipManager.answerCall(callId);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}
	
	@Override
	public void register(String sipServer, String user, String password, int port, String localAddress, String userAgent, boolean force, boolean isSSL)
			throws RemoteException
	{
		try {
			PjsipManager.register(sipServer, user, password, port, localAddress, userAgent, force, isSSL);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}
	
	@Override
	public void unregister() throws RemoteException
	{
		try {
			PjsipManager.unregister();
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean isOnHold(int callId)
	{
		return PjsipManager.isOnHold(callId);
	}

	@Override
	public void shutdown()
	{
		PjsipManager.shutdown();
	}

	@Override
	public int getRegistrationState()
	{
		return PjsipManager.getRegistrationState();
	}

	@Override
	public void transferCall(int callId, String uri, int operation) throws RemoteException
	{
		try {
			PjsipManager.transferCall(callId, uri, operation);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns true once PjsipManager.sendMessage returns without throwing. A PjsipException is
	 * logged and turned into false rather than a RemoteException.
	 */
	@Override
	public boolean sendMessage(String to, String body, String mime, String id)
	{
		try {
			PjsipManager.sendMessage(to, body, mime, id);
			return true;
		} catch (PjsipException ex) {
			Logger.logException(ex);
			return false;
		}
	}
	
	/**
	 * A true result means only that the request was accepted without throwing. A later send
	 * status, if one is reported, arrives as the MESSAGE_SEND_STATUS broadcast, which carries the
	 * confirmation id.
	 */
	@Override
	public boolean sendMessageWithConfirmation(String to, String confirmationId, String body, String mime, String id)
	{
		try {
			PjsipManager.sendMessageWithConfirmation(to, confirmationId, body, mime, id);
			return true;
		} catch (PjsipException ex) {
			Logger.logException(ex);
			return false;
		}
	}

	@Override
	public void setCallVideo(int callId, boolean isVideoCall) throws RemoteException
	{
		try {
			PjsipManager.setCallVideo(callId, isVideoCall);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}

	@Override
	public void setVideoDirection(int callId, boolean sendsVideo) throws RemoteException 
	{
		try {
			PjsipManager.setVideoDirection(callId, sendsVideo);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}
	
	@Override
	public void stopVideo(int callId)
	{
		PjsipManager.stopVideo(callId);
	}
	
	@Override
	public void closeVideo(int callId)
	{
		PjsipManager.closeVideo(callId);
	}

	@Override
	public void sendDtmf(int callId, String digits) throws RemoteException
	{
		try {
			PjsipManager.sendDtmf(callId, digits);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}

	@Override
	public void setAudioVolume(int callId, int volume) throws RemoteException
	{
		try {
			PjsipManager.setAudioVolume(callId, volume);
		} catch (PjsipException ex) {
			throw new RemoteException();
		}
	}

	/**
	 * Mute is set and read through AudioEngineWebRTC by call id rather than through PjsipManager,
	 * and isCallMuted reads it back from the same engine.
	 */
	@Override
	public void setCallMute(int callId, boolean on)
	{
		AudioEngineWebRTC.setCallMute(callId, on);
	}

	@Override
	public boolean isCallMuted(int callId)
	{
		return AudioEngineWebRTC.getCallMuteStatus(callId);
	}

	/**
	 * Loudspeaker takes no call id. It is a single engine-wide setting, which isLoudspeaker reads
	 * back.
	 */
	@Override
	public void setLoudspeaker(boolean on)
	{
		AudioEngineWebRTC.setLoudspeakerStatus(on);
	}
	
	@Override
	public boolean isLoudspeaker()
	{
		return AudioEngineWebRTC.getLoudspeakerStatus();
	}

	@Override
	public void setEchoCancellation(boolean on)
	{
	}

	@Override
	public void updateCall(int callID)
	{
		PjsipManager.updateCall(callID);
	}
	
	@Override
	public void subscribePresence(String uri)
	{
		PjsipManager.subscribePresence(uri);
	}
	
	@Override
	public void setPresence(String status, int activity, int gsmActivity)
	{
		PjsipManager.setPresence(status, activity, gsmActivity);
	}
	
	/**
	 * The int from PjsipManager.sendInfo is returned unchanged, with no error mapping in this
	 * layer. The buddy methods below do the same.
	 */
	@Override
	public int sendInfo(int callId, String body)
	{
		return PjsipManager.sendInfo(callId, body);
	}

	@Override
	public int addBuddy(String uri, boolean subscription)
	{
		return PjsipManager.addBuddy(uri, subscription);
	}

	@Override
	public int updateBuddy(String uri, boolean subscription)
	{
		return PjsipManager.updateBuddy(uri, subscription);
	}

	@Override
	public int removeBuddy(String uri)
	{
		return PjsipManager.removeBuddy(uri);
	}

	@Override
	public int getBuddyStatus(String uri)
	{
		return PjsipManager.getBuddyStatus(uri);
	}
}
