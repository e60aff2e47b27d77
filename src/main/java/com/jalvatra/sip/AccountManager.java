package com.jalvatra.sip;

/**
 * Keeps the account of a SIP manager.
 */
public interface AccountManager
{
    /**
     * The account is tied to the SIP manager it is given here, until release.
     */
    void init(SipManager sipManager);

    void release();
}
