package com.jalvatra.sip;

/**
 * Receives the calls list whenever a call is added, changes state or ends.
 */
public abstract class SipCallsListener implements SipPendingCall
{
    /**
     * Redeclared abstract so every subclass must handle the list.
     */
    @Override
    public abstract void onCallsChanged(SipCall[] sipCalls, SipCall outgoingSipCall);
}
