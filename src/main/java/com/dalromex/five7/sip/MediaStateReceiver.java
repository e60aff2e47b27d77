package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

/**
 * Tells the call's listeners when the engine's audio of a call changes (1 active, 2 held here,
 * 3 held by the other side).
 */
class MediaStateReceiver extends BroadcastReceiver
{
    final SipCallsManager owner;

    MediaStateReceiver(SipCallsManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int id = intent.getIntExtra("EXTRA_CALL_ID", -1);
        int mediaState = intent.getIntExtra("EXTRA_AUDIO_MEDIA_STATE", 0);
        // The media state is only logged; re-applying the call's current state makes its listeners
        // hear of the change.
        Logger.debug("MediaStateReceiver call " + id + " media state " + mediaState);
        SipCall call = (SipCall) owner.getCall(id);
        if (call != null)
            call.applyState(call.getState());
    }
}
