/*
 * Holds one calls log and one entry fixed at construction. Each click removes that entry from that
 * log, whichever view was clicked.
 */
package com.dalromex.five7.callslog;

import android.view.View;

import com.jalvatra.calllog.CallLog;
import com.jalvatra.calllog.CallLogEntry;

/**
 * Deletes one entry from the calls log.
 */
class CallLogRemoveListener implements View.OnClickListener {
    final CallLog callLog;
    final CallLogEntry entry;

    CallLogRemoveListener(CallLog callLog, CallLogEntry entry) {
        this.callLog = callLog;
        this.entry = entry;
    }

    public void onClick(View v) {
        callLog.remove(entry);
    }
}
