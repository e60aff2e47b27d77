package com.jalvatra.sip;

/**
 * Plays the sounds of calls and messages and keeps a parked call.
 */
public interface BuddyManager
{
    void startRinging(SipCall call);

    void stopRinging(SipCall call);

    /**
     * Used for incoming messages and for notifyIncoming during a call.
     */
    void playMessageSound();

    void setParkedCall(SipCall call);

    void setParkedCallInfo(String info);
}
