package com.dalromex.five7.service.xmpp;

/**
 * Roster listener interface.
 */
public interface XmppRosterListener
{
}
