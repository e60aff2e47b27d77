/*
 * Contact source that holds no contacts. Lookups and avatars return null, and each presence call
 * builds a fresh XmppPresence with an empty jid, status -1 and empty text, which getStatusIcon
 * maps to the gray icon.
 */
package com.dalromex.five7.service.xmpp;

import android.graphics.Bitmap;

/**
 * Null object implementation of XmppContactSource interface.
 */
public class NullContactProvider implements XmppContactSource
{
    @Override
    public XmppContact getContact(String jid)
    {
        return null;
    }

    @Override
    public XmppPresence getPresence(XmppContact contact)
    {
        return new XmppPresence("", -1, "");
    }

    @Override
    public XmppPresence getPresenceFor(String jid)
    {
        return new XmppPresence("", -1, "");
    }

    @Override
    public Bitmap getAvatar(String jid)
    {
        return  null;
    }
}
