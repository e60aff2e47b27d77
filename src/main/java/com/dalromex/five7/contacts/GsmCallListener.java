/*
 * Handles the int call button and row by building a SipUri from the "int"-prefixed normalized
 * number, with the raw number as the third argument. In transfer mode it only adds a host,
 * skipping the resolveSipUri step that the voice transfer uses, and returns the URI through the
 * adapter, which ends the activity. Otherwise it calls the URI directly.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class GsmCallListener implements View.OnClickListener {
    final ContactNumbersAdapter adapter;
    final ContactEntry entry;

    GsmCallListener(ContactNumbersAdapter adapter, ContactEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public void onClick(View v) {
        String stripNumber = entry.getUri().getNumber();
        String number = "int" + VippieNumbers.normalizeNumber(stripNumber);

        SipUri sipUri = SipUri.create(number, "", stripNumber, "");
        if (adapter.preferSip) {
            sipUri = VippieApplication.addHostToUri(sipUri);
            Logger.info("ContactInfoActivity: transfer to gsm: " + sipUri.toString());
            adapter.returnUri(sipUri);
        } else {
            VippieApplication.callSipDirect(adapter.context, sipUri);
        }
    }

}
