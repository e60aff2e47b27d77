/*
 * Read-side lookups: a contact by jid string, presence by contact or by jid, and an avatar bitmap.
 */
package com.dalromex.five7.service.xmpp;

import android.graphics.Bitmap;

/**
 * Read-only contact source.
 */
public interface XmppContactSource
{
    XmppContact getContact(String jid);
    XmppPresence getPresence(XmppContact contact);
    XmppPresence getPresenceFor(String jid);
    Bitmap getAvatar(String jid);
}
