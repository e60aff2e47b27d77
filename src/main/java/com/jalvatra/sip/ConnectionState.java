package com.jalvatra.sip;

/**
 * Why a connection to the SIP server came up.
 */
public enum ConnectionState
{
    /**
     * SipAccountListener and SipLinkListener only ever pass REGISTERED.
     */
    OPENED, REGISTERED
}
