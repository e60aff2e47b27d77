package com.dalromex.five7.service.xmpp;

/**
 * Message listener interface.
 */
public interface XmppMessageListener
{
}
