package com.jalvatra.sip;

/**
 * Listens for what the server pushes while the account is connected.
 */
public interface PushManager
{
    /**
     * SipAccountListener adds itself to the manager here, and stop removes it.
     */
    void start(SipManager sipManager);

    void stop();
}
