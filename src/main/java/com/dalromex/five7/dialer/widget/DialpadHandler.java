/*
 * Handles what-code 4 on the dialpad's looper by passing the String in obj to the dialpad's number
 * check; other codes are ignored.
 */
package com.dalromex.five7.dialer.widget;

import android.os.Handler;
import android.os.Message;

class DialpadHandler extends Handler {
    final Dialpad dialpad;

    DialpadHandler(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                dialpad.checkNumber((String) msg.obj);
                break;
        }
    }
}
