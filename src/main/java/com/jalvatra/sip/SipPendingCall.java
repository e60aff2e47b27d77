package com.jalvatra.sip;

/**
 * Waits for the calls list to change, e.g. to act on a call announced by a push.
 */
public interface SipPendingCall
{
    /**
     * Gets the whole calls list each time, not only the call that changed.
     */
    void onCallsChanged(SipCall[] sipCalls, SipCall outgoingSipCall);
}
