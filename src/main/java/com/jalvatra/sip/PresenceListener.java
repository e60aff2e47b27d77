package com.jalvatra.sip;

/**
 * Receives presence changes of contacts.
 */
public interface PresenceListener
{
    void onStatusMessage(SipUri contact, String message);

    /**
     * PresenceStatus reads status 1 as online and anything else as offline.
     */
    void onStatusChanged(SipUri contact, int status, String note);

    void onStatusesReset();
}
