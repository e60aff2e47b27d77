/*
 * Looks up the call named by the broadcast's call id in the owning calls manager and sets its
 * video request state to 2; broadcasts for unknown calls are ignored.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks a call whose other side offers video (video request state 2).
 */
class IncomingVideoOfferReceiver extends BroadcastReceiver
{
    final SipCallsManager owner;

    IncomingVideoOfferReceiver(SipCallsManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SipCall call = (SipCall) owner.getCall(intent.getIntExtra("EXTRA_CALL_ID", -1));
        if (call != null)
            call.setVideoRequestState(2);
    }
}
