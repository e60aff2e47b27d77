package com.jalvatra.sip;

/**
 * A call seen from outside the calls manager.
 */
public interface CallSession
{
    SipUri getUri();

    /**
     * Tells the user in this call that something came in, with the message sound.
     */
    void notifyIncoming();
}
