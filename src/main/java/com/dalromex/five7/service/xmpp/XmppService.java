/*
 * Contract for an XMPP connection, covering server settings, listener registration, connecting and
 * contact edits. Only addContact declares XmppException. NullXmppService supplies an inert
 * implementation.
 */
package com.dalromex.five7.service.xmpp;

/**
 * XMPP service interface.
 */
public interface XmppService
{
    void setServerInfo(XmppServerInfo accountInfo);
    void addMessageListener(XmppMessageListener listener);
    void addPresenceListener(XmppPresenceListener listener);
    void removePresenceListener(XmppPresenceListener listener);
    XmppContactSource getContactSource();
    void connect();
    void removeContact(XmppContact contact);
    void addContact(XmppContact contact) throws XmppException;
    boolean isConnected();
    void updateContact(XmppContact contact);
}
