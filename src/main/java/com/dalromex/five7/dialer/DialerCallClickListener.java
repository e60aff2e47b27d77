/*
 * Calls DialerActivity.callNumber on each click of the button it is attached to.
 */
package com.dalromex.five7.dialer;

import android.view.View;

/**
 * Call button of the dialpad tab.
 */
class DialerCallClickListener implements View.OnClickListener {

    final DialerActivity activity;

    DialerCallClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.callNumber();
    }
}
