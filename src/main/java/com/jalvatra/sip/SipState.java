package com.jalvatra.sip;

/**
 * State of the SIP stack as seen by the managers.
 */
public enum SipState
{
    /**
     * UNREGISTERED and FAILED are kept apart, as SipStatusListener reports them apart.
     */
    CLOSED, OPEN, REGISTERING, REGISTERED, UNREGISTERED, FAILED
}
