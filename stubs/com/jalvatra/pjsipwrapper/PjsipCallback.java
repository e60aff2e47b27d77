package com.jalvatra.pjsipwrapper;

/**
 * Stand-in for the native SIP engine's callback interface: the events the engine reports.
 */
public interface PjsipCallback
{
    void onRegistrationStateChanged(int accountId, int regState, String statusText);

    void onIncomingCall(int callId, String remUri, boolean isVideoCall);

    void onCallStateChanged(int callId, int callState, int statusCode, String statusText);

    void onMessageReceived(String from, String mime, String body, String id);

    void onMessageSendStatus(String to, String confirmationId, int status);

    void onMediaStateChanged(int callId, int audioMediaState);

    void onVideoModeChanged(int callId, int isVideoCall);

    void onRemoteVideoOffer(int callId);

    void onMessageWaiting(int accountId, String body);

    void onPresence(String presenceUri, int status, String statusText);

    void onPresenceSubscriptionRequest(String uri);

    void onPresenceNotify(String contentType, String content);

    void onInfoMessage(String body);
}
