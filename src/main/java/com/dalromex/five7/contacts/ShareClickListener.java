/*
 * Handles a tap on a row's share image by passing the Vippie number captured at bind time to
 * ContactNumbersAdapter.shareNumber.
 */
package com.dalromex.five7.contacts;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ContactNumbersAdapter adapter;
    final String number;

    ShareClickListener(ContactNumbersAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    public void onClick(View v) {
        adapter.shareNumber(number);
    }
}
