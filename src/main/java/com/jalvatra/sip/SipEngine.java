package com.jalvatra.sip;

/**
 * The SIP manager as the application holds it.
 */
public interface SipEngine extends SipManager
{
}
