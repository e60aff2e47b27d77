package com.jalvatra.sip;

/**
 * Receives the registration status of a SIP manager.
 */
public interface SipStatusListener
{
    void onConnecting(SipManager sipManager);

    /**
     * Comes before the outcome callback. statusCode 200 means registered and 0 means unregistered.
     */
    void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText);

    void onRegistered(SipManager sipManager);

    void onUnregistered(SipManager sipManager);

    void onRegistrationFailed(SipManager sipManager);
}
