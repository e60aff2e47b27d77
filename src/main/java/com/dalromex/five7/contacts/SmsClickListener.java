package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.SipManager2;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 * Places the free SMS through placeCallWithMode, using mode 2, the same mode the video listener
 * uses.
 */
class SmsClickListener implements View.OnClickListener {

    final ContactNumbersAdapter adapter;
    final ContactEntry entry;

    SmsClickListener(ContactNumbersAdapter adapter, ContactEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public void onClick(View v) {
        String stripNumber = entry.getUri().getNumber();
        String number = SipManager2.normalizeNumber(stripNumber);

        Logger.info("Sms na :" + number);

        // Unlike the call listeners this ignores preferSip, so transfer mode does not change it.
        VippieApplication.placeCallWithMode(adapter.context, (Uri) SipUri.create(number, "", stripNumber, ""), 2);
    }

}
