package com.dalromex.five7.dialer;

import android.view.View;
import android.widget.TextView;

/**
 * Sends the digit written on a keypad key as DTMF.
 */
class DtmfKeyClickListener implements View.OnClickListener {

    final NewCallingActivity activity;

    DtmfKeyClickListener(NewCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every key given this listener must be a TextView, because its label is the digit that is
        // sent.
        activity.sendDtmf(((TextView) view).getText().toString());
    }
}
