package com.jalvatra.sip;

/**
 * Fetches what waits on the server once registered.
 */
public interface MediaManager
{
    /**
     * The manager it follows is given here, and release undoes init.
     */
    void init(SipManager sipManager);

    void release();
}
