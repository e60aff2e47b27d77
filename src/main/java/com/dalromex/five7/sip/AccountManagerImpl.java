/*
 * Holds the SIP manager between init and release and answers for its current account; before init
 * or after release, getAccount returns null.
 */
package com.dalromex.five7.sip;

import android.content.Context;

import com.jalvatra.sip.AccountManager;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipManager;

/**
 * Account side of the SIP manager: the account it registered with.
 */
public class AccountManagerImpl implements AccountManager
{
    private final Context context;
    /**
     * Set by init and cleared by release; getAccount checks it for null rather than failing.
     */
    private SipManager sipManager;

    public AccountManagerImpl(Context context)
    {
        this.context = context;
    }

    @Override
    public void init(SipManager sipManager)
    {
        this.sipManager = sipManager;
    }

    @Override
    public void release()
    {
        this.sipManager = null;
    }

    public SipAccount getAccount()
    {
        return sipManager == null ? null : sipManager.getCurrentAccount();
    }
}
