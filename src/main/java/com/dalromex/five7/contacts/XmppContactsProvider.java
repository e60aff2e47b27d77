package com.dalromex.five7.contacts;

import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactProvider;

/**
 * The XMPP roster as the rows show it.
 */
public interface XmppContactsProvider extends ContactProvider, ContactListener {
}
