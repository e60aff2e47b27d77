/*
 * Starts a call rate lookup for one row. It flips that row's call rate switcher to its second
 * child and sets the adapter-wide callRateRequested flag, so a later rebind shows the answer from
 * the rates map. It then sends the request for the "int"-prefixed number.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.jalvatra.util.Logger;

class CallRateClickListener implements android.view.View.OnClickListener {

    final ContactNumbersAdapter adapter;
    final ContactRowHolder holder;
    final String number;

    CallRateClickListener(ContactNumbersAdapter adapter, ContactRowHolder holder, String number) {
        this.adapter = adapter;
        this.holder = holder;
        this.number = number;
    }

    public void onClick(View v) {
        Logger.info("Checkrate clicked");
        holder.callRateSwitcher.setDisplayedChild(1);
        adapter.callRateRequested = true;
        adapter.sendRateRequest("int" + number);
    }
}
