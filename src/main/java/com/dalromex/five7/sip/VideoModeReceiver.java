/*
 * Finds the broadcast's call in the owning calls manager and copies the engine's video flag onto
 * it, both as a boolean and as the raw request state.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets a call's video state when the engine turns video on (1) or off (0).
 */
class VideoModeReceiver extends BroadcastReceiver
{
    final SipCallsManager owner;

    VideoModeReceiver(SipCallsManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SipCall call = (SipCall) owner.getCall(intent.getIntExtra("EXTRA_CALL_ID", -1));
        if (call == null)
            return;
        // A missing extra reads as 0, so the call is marked as not requesting video.
        int video = intent.getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", 0);
        call.setVideoRequested(video == 1);
        call.setVideoRequestState(video);
    }
}
