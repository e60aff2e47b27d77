package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.SipUri;

/**
 * SMS to the "int"-prefixed number through a chat, used by the int SMS row; transfer mode is not
 * checked.
 */
class IntSmsClickListener implements View.OnClickListener {

    final ContactNumbersAdapter adapter;
    final ContactEntry entry;

    IntSmsClickListener(ContactNumbersAdapter adapter, ContactEntry entry) {

        this.adapter = adapter;
        this.entry = entry;
    }

    public void onClick(View v) {
        String stripNumber = entry.getUri().getNumber();
        // For example "+48 123" becomes "int" plus its normalized form.
        String number = "int" + VippieNumbers.normalizeNumber(stripNumber);

        // The unprefixed number goes in as the third argument, so the chat keeps the original form
        // beside the prefixed one.
        SipUri sipUri = SipUri.create(number, "", stripNumber, "");
        // Uses the adapter's context, which must still be alive at click time.
        VippieApplication.startChat(adapter.context, sipUri);
    }
}
