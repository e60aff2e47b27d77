package com.dalromex.five7.service.xmpp;

/**
 * XMPP Presence Listener interface.
 */
public interface XmppPresenceListener
{
}
