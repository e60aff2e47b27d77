/*
 * Reads a call id, an engine state and a status code from each broadcast and logs them. It then
 * finds the call in the owning calls manager and passes it the status and then the state. State 6
 * also cleans the call up.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

/**
 * Hands the engine's call state changes to the call they belong to.
 */
class CallStateReceiver extends BroadcastReceiver
{
    final SipCallsManager owner;

    CallStateReceiver(SipCallsManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int id = intent.getIntExtra("EXTRA_CALL_ID", -1);
        int state = intent.getIntExtra("EXTRA_CALLSTATE", 0);
        int status = intent.getIntExtra("EXTRA_STATUS", 0);
        Logger.debug("CallStateReceiver call " + id + " state " + SipCall.stateName(state) + " status " + status + " " + intent.getStringExtra("EXTRA_STATUS_INFO"));
        // When the manager holds no call for this id, the broadcast is ignored.
        SipCall call = (SipCall) owner.getCall(id);
        if (call == null)
            return;
        call.setStatusCode(status);
        call.setPjsipState(state);
        if (state == 6)
            call.cleanup();
    }
}
