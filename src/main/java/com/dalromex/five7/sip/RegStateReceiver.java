/*
 * Forwards a registration-state broadcast to SipManager by reading the integer EXTRA_REGSTATE and
 * the string EXTRA_REGSTATE_INFO extras and passing both to onRegistrationStateChanged.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegStateReceiver extends BroadcastReceiver {

    final SipManager sipManager;
    
    RegStateReceiver(SipManager sipManager) {
        super();
        this.sipManager = sipManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getExtras().getInt("EXTRA_REGSTATE");
        String stateinfo = intent.getExtras().getString("EXTRA_REGSTATE_INFO");
        sipManager.onRegistrationStateChanged(state, stateinfo);
    }
}
