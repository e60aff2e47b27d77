package com.dalromex.five7.contacts;

import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactProvider;

/**
 * Base of the contact rows: a list entry that knows the provider it came from.
 */
public abstract class ContactItem implements ListEntry {

    /**
     * Both methods are abstract, so every row type must name its provider and listener.
     */
    public abstract ContactProvider getProvider();

    public abstract ContactListener getListener();
}
