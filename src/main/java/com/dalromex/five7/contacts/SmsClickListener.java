/*
 * Backs the free SMS button and row. The raw number is normalized, wrapped in a SipUri with the
 * raw number as the third argument, resolved by the application and opened as a chat. Unlike the
 * call listeners, it ignores transfer mode, so it opens a chat even when the screen was opened to
 * return a URI.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * Opens a free chat with the login of the user the number belongs to.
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
        String number = VippieNumbers.normalizeNumber(stripNumber);

        Logger.info("Sms na :" + number);

        VippieApplication.startChat(adapter.context, VippieApplication.resolveSipUri(SipUri.create(number, "", stripNumber, "")));
    }

}
