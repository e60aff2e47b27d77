package com.dalromex.five7.contacts;

import android.widget.TextView;

import com.jalvatra.contacts.ContactEntry;

/**
 * The number line under a contact's name: the entry that the call button calls.
 */
class ContactEntryPanel {
    private final TextView numberView;
    private ContactEntry entry;

    ContactEntryPanel(TextView numberView) {
        this.numberView = numberView;
    }

    /**
     * A null entry, or one without a URI, leaves the number line empty instead of failing.
     */
    void setEntry(ContactEntry entry) {
        this.entry = entry;
        numberView.setText(entry != null && entry.getUri() != null ? entry.getUri().getNumber() : "");
    }

    ContactEntry getEntry() {
        return entry;
    }
}
