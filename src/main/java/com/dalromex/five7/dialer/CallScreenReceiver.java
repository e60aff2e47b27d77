/*
 * Forwards broadcasts to the call screen: a video mode change goes to onVideoMode, and every other
 * action is treated as a call state change.
 */
package com.dalromex.five7.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the engine's call state and video mode broadcasts to the call screen.
 */
class CallScreenReceiver extends BroadcastReceiver {

    final NewCallingActivity activity;

    CallScreenReceiver(NewCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing call id reads as -1.
        int id = intent.getIntExtra("EXTRA_CALL_ID", -1);

        if ("com.dalromex.five7.VIDEOMODE_CHANGED".equals(intent.getAction())) {
            // Only an int value of 1 counts as a video request; a missing extra reads as 0, so
            // false.
            activity.onVideoMode(id, intent.getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", 0) == 1);
        } else {
            activity.onCallState(id, intent.getIntExtra("EXTRA_CALLSTATE", 0));
        }
    }
}
