/*
 * Text watcher that ignores the before and during callbacks and calls the dialpad's
 * onNumberChanged once each edit is done, so the dialpad always reads the final text.
 */
package com.dalromex.five7.dialer.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the dialpad each time its number changes.
 */
class DialpadNumberWatcher implements TextWatcher {

    final Dialpad dialpad;

    DialpadNumberWatcher(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialpad.onNumberChanged();
    }
}
