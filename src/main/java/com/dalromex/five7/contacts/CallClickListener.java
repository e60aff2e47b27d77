/*
 * Handles a tap on a Vippie row's free call button or row. It normalizes the entry's number and
 * builds a SipUri, passing the raw number as the third argument. When the adapter prefers SIP, it
 * hands that URI back through the transfer path; otherwise it places a call with mode 1.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.SipUri;

class CallClickListener implements View.OnClickListener {
    final ContactNumbersAdapter adapter;
    final ContactEntry entry;

    CallClickListener(ContactNumbersAdapter adapter, ContactEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public void onClick(View v) {
        String stripNumber = entry.getUri().getNumber();

        String number = VippieNumbers.normalizeNumber(stripNumber);
        SipUri sipUri = SipUri.create(number, "", stripNumber, "");
        if (adapter.preferSip) {
            adapter.transferToVoip(sipUri);
        } else {
            VippieApplication.placeCallWithMode(adapter.context, SipUri.create(number, "",
                    stripNumber, ""), 1);
        }
    }
}
