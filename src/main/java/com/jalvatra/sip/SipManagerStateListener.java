package com.jalvatra.sip;

/**
 * Receives the life cycle and registration changes of a SIP manager.
 */
public interface SipManagerStateListener
{
    void onOpen(SipManager sipManager);

    void onReady(SipManager sipManager);

    void onClose(SipManager sipManager);

    void onRegistrationStarted(SipManager sipManager);

    /**
     * Both codes are SIP statuses. They are equal when the state is only told again.
     */
    void onRegistrationStateChanged(SipManager sipManager, int code, int previousCode, String description);
}
