package com.jalvatra.sip;

/**
 * Acts on each registration of the SIP manager it is given.
 */
public abstract class SipLinkListener implements MediaManager, SipStatusListener
{
    /**
     * Null before init and after release. The fetch methods need init first.
     */
    private SipManager sipManager;

    @Override
    public void init(SipManager sipManager)
    {
        this.sipManager = sipManager;
        sipManager.addListener(this);
    }

    @Override
    public void release()
    {
        // Calling release without init, or twice, does nothing.
        if (sipManager != null)
            sipManager.removeListener(this);
        sipManager = null;
    }

    protected void onConnected(ConnectionState reason)
    {
    }

    protected void onUnregistered()
    {
    }

    protected void onRegistered(RegistrationState state)
    {
    }

    /**
     * Asks the server for the messages it kept while the phone was away; they arrive as MESSAGEs.
     */
    protected void fetchOfflineMessages()
    {
        SipAccount account = sipManager.getCurrentAccount();
        // With no account there is nothing to ask. The request goes to the account's own address.
        if (account != null)
            sipManager.getMessagesManager().sendText("~[GETOFFLINE]", "text/plain", null, SipUri.create(account.username, account.host, "", ""));
    }

    /**
     * Asks the server for the voicemail summary; it arrives as an MWI notification.
     */
    protected void fetchVoicemailMessages()
    {
        SipAccount account = sipManager.getCurrentAccount();
        // Same as above: the request goes to the account's own address, and is skipped without an
        // account.
        if (account != null)
            sipManager.getMessagesManager().sendText("~[GETVOICEMAIL]", "text/plain", null, SipUri.create(account.username, account.host, "", ""));
    }

    @Override
    public void onConnecting(SipManager sipManager)
    {
    }

    @Override
    public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText)
    {
    }

    @Override
    public void onRegistered(SipManager sipManager)
    {
        // Every registration reports both. Unlike SipAccountListener, repeats are not filtered.
        onConnected(ConnectionState.REGISTERED);
        onRegistered(RegistrationState.REGISTERED);
    }

    @Override
    public void onUnregistered(SipManager sipManager)
    {
        onUnregistered();
    }

    @Override
    public void onRegistrationFailed(SipManager sipManager)
    {
        // A failed registration is handled the same as an unregistration.
        onUnregistered();
    }
}
