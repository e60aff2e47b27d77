/*
 * Backs the free video button by putting the normalized number into a SipUri, with the raw number
 * as the third argument. In transfer mode it takes the same transferToVoip path as a voice call,
 * so the returned URI carries nothing video-specific. Otherwise it places a call with mode 2,
 * where CallClickListener uses mode 1.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class VideoCallListener implements View.OnClickListener {
    final ContactNumbersAdapter adapter;
    final ContactEntry entry;

    VideoCallListener(ContactNumbersAdapter adapter, ContactEntry entry) {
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
            Logger.info("Call video na :" + number);
            VippieApplication.placeCallWithMode(adapter.context, sipUri, 2);
        }
    }
}
