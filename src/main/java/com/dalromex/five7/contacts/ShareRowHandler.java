/*
 * Runs queued share-mode updates on its looper. A message with what 1 carries a ContactRowHolder
 * and applies share mode to that row; other codes are ignored.
 */
package com.dalromex.five7.contacts;

import android.os.Handler;
import android.os.Message;

class ShareRowHandler extends Handler {

    final ContactNumbersAdapter adapter;

    ShareRowHandler(ContactNumbersAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ContactRowHolder rowHolder = (ContactRowHolder) msg.obj;
                adapter.applyShareMode(rowHolder);
                break;
        }
    }

}
