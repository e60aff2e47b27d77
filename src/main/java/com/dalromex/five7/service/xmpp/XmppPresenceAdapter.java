package com.dalromex.five7.service.xmpp;

/**
 * Empty base implementation of XmppPresenceListener.
 */
public class XmppPresenceAdapter implements XmppPresenceListener
{

}
