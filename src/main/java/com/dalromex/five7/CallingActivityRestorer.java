package com.dalromex.five7;

import com.jalvatra.sip.SipCall;

/**
 * Brings the call screen back over the tabs while a call is on.
 */
class CallingActivityRestorer {

    final DialerTabsActivity activity;

    CallingActivityRestorer(DialerTabsActivity activity) {
        this.activity = activity;
    }

    void restore() {
        SipCall[] calls = VippieApplication.getSipManager().getCallsManager().getCalls();

        // Only the first call not yet terminated opens the screen, with all calls passed along;
        // with none, nothing happens.
        for (SipCall call : calls) {
            if (!call.isTerminated()) {
                activity.openCallScreen(calls, call);
                return;
            }
        }
    }
}
