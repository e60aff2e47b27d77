/*
 * Operations the SIP service binder offers: account registration, control of calls named by
 * integer ids, audio and video settings, messages, and buddy presence. Only the methods that
 * declare RemoteException force callers to catch it.
 */
package com.dalromex.five7.service;

import android.os.RemoteException;

/**
 * Operations of the SIP service binder; PjsipService hands them to the SIP engine.
 */
public interface ISipService
{
    void register(String sipServer, String user, String password, int port, String localAddress, String userAgent, boolean force, boolean isSSL) throws RemoteException;

    void unregister() throws RemoteException;

    void shutdown();

    int getRegistrationState();

    int makeCall(String remUri, boolean hasAudio, boolean hasVideo);

    /**
     * Differs from the overload above only in its last two arguments: one video flag and a referor
     * string.
     */
    int makeCall(String remUri, boolean videoMode, String referor);

    void answerCall(int callId) throws RemoteException;

    void hangUp(int callId) throws RemoteException;

    void setHold(int callId, boolean hold) throws RemoteException;

    boolean isOnHold(int callId);

    void transferCall(int callId, String uri, int operation) throws RemoteException;

    void updateCall(int callId);

    String getCallStatistics(int callId);

    float getVolume(int callId);

    void setAudioVolume(int callId, int volume) throws RemoteException;

    void sendDtmf(int callId, String digits) throws RemoteException;

    void setCallMute(int callId, boolean on);

    boolean isCallMuted(int callId);

    void setLoudspeaker(boolean on);

    boolean isLoudspeaker();

    void setEchoCancellation(boolean on);

    void setCallVideo(int callId, boolean isVideoCall) throws RemoteException;

    void setVideoDirection(int callId, boolean sendsVideo) throws RemoteException;

    void stopVideo(int callId);

    void closeVideo(int callId);

    boolean sendMessage(String to, String body, String mime, String id);

    /**
     * Same shape as sendMessage with a confirmationId before the body; both report the outcome as
     * a boolean.
     */
    boolean sendMessageWithConfirmation(String to, String confirmationId, String body, String mime, String id);

    int sendInfo(int callId, String body);

    void subscribePresence(String uri);

    void setPresence(String status, int activity, int gsmActivity);

    int addBuddy(String uri, boolean subscription);

    int updateBuddy(String uri, boolean subscription);

    int removeBuddy(String uri);

    int getBuddyStatus(String uri);
}
