package com.jalvatra.sip;

/**
 * Result of a registration.
 */
public enum RegistrationState
{
    /**
     * SipLinkListener passes REGISTERED on every registration.
     */
    REGISTERED, REREGISTERED
}
