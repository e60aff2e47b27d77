package com.jalvatra.sip;

import com.dalromex.five7.sip.SipMessagesManager;

/**
 * Chat side of the SIP account: presence of contacts and commands to the server.
 */
public interface SipClient extends PresenceListener
{
    void setMessagesManager(SipMessagesManager messagesManager);

    void init(SipManager sipManager);

    void release();

    void addPresenceListener(PresenceListener listener);

    void removePresenceListener(PresenceListener listener);

    PresenceStatus getPresence(SipUri uri);

    /**
     * PresenceStatus.refresh calls this to ask the server again about one contact.
     */
    void subscribe(SipUri uri);

    void sendCommand(int command, String value);
}
