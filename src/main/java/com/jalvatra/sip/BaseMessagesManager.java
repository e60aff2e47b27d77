/*
 * Base for the messaging side, tied to one SIP manager between init and release. While attached,
 * it plays the message sound for received messages through the manager's BuddyManager. It also
 * maps registration callbacks to SipState values for the subclass's hooks. Sending text and
 * passing on SIP INFO are left to the subclass's sendText and notifySipInfo.
 */
package com.jalvatra.sip;

/**
 * Messages side of a SIP manager.
 */
public abstract class BaseMessagesManager implements MessagesManager, SipStatusListener
{
    /**
     * Null before init and after release; sendMessage and onMessageReceived check it.
     */
    private SipManager sipManager;

    protected BaseMessagesManager()
    {
    }

    public void init(SipManager sipManager)
    {
        this.sipManager = sipManager;
        sipManager.addListener(this);
    }

    public void release()
    {
        if (sipManager != null)
            sipManager.removeListener(this);
        // Clearing it makes sendMessage return false and stops the message sound until init
        // attaches a manager again.
        sipManager = null;
    }

    protected SipManager getSipStack()
    {
        return sipManager;
    }

    /**
     * A message can be sent while the manager belongs to a SIP manager.
     */
    @Override
    public boolean sendMessage(SipMessage message, String confirmationId)
    {
        // True only while a manager is attached; for example, it returns false after release.
        return sipManager != null;
    }

    /**
     * Sends an information body (e.g. typing) to a contact as a MESSAGE of its content type.
     */
    @Override
    public boolean sendInfo(String body, String contentType, String confirmationId, SipUri to)
    {
        // Delegates to the subclass's sendText with the same arguments, so the result is whatever
        // sendText returns.
        return sendText(body, contentType, confirmationId, to);
    }

    protected void onMessageReceived(SipMessage message)
    {
        // Nothing plays while detached.
        if (sipManager != null)
            sipManager.getBuddyManager().playMessageSound();
    }

    protected void onSendFailed(SipMessage message, String reason)
    {
    }

    protected void onStateChanged(SipState state)
    {
    }

    protected void onConnected()
    {
    }

    public void onSipInfo(SipUri from, String xml)
    {
        // Forwards to notifySipInfo, which the subclass supplies as part of MessagesManager.
        notifySipInfo(from, xml);
    }

    @Override
    public void onConnecting(SipManager sipManager)
    {
        onStateChanged(SipState.REGISTERING);
    }

    @Override
    public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText)
    {
    }

    @Override
    public void onRegistered(SipManager sipManager)
    {
        // State is reported before onConnected, so a subclass sees REGISTERED first.
        onStateChanged(SipState.REGISTERED);
        onConnected();
    }

    @Override
    public void onUnregistered(SipManager sipManager)
    {
        onStateChanged(SipState.UNREGISTERED);
    }

    @Override
    public void onRegistrationFailed(SipManager sipManager)
    {
        onStateChanged(SipState.FAILED);
    }
}
