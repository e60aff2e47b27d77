/*
 * Starts an SMS rate lookup for one row. It flips that row's SMS rate switcher to its second child
 * and sets the adapter-wide smsRateRequested flag, so a later rebind shows the answer from the
 * rates map. It then sends the request for the "int"-prefixed number.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.jalvatra.util.Logger;

class SmsRateClickListener implements android.view.View.OnClickListener {

    final ContactNumbersAdapter adapter;
    final ContactRowHolder holder;
    final String number;

    SmsRateClickListener(ContactNumbersAdapter adapter, ContactRowHolder holder, String number) {
        this.adapter = adapter;
        this.holder = holder;
        this.number = number;
    }

    public void onClick(View v) {
        Logger.info("Checkrate clicked");
        holder.smsRateSwitcher.setDisplayedChild(1);
        adapter.smsRateRequested = true;
        adapter.sendRateRequest("int" + number);
    }
}
