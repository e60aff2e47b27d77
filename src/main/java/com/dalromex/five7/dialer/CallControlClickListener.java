/*
 * Dispatches a click on the call screen to the NewCallingActivity action for the clicked view's
 * id; the mute, hold and speaker toggles also get the view itself, and any id not listed is
 * ignored.
 */
package com.dalromex.five7.dialer;

import android.view.View;

import com.dalromex.five7.R;

/**
 * Routes the call screen's buttons to its actions.
 */
class CallControlClickListener implements View.OnClickListener {

    final NewCallingActivity activity;

    CallControlClickListener(NewCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.call_accept) {
            activity.accept();
        } else if (id == R.id.call_reject) {
            activity.reject();
        } else if (id == R.id.call_hangup) {
            activity.hangup();
        } else if (id == R.id.call_mute) {
            // Mute, hold and speaker pass the clicked view along; the other actions take no
            // arguments.
            activity.toggleMute(view);
        } else if (id == R.id.call_hold) {
            activity.toggleHold(view);
        } else if (id == R.id.call_speaker) {
            activity.toggleSpeaker(view);
        } else if (id == R.id.call_dtmf) {
            activity.toggleDtmfPad();
        } else if (id == R.id.call_transfer) {
            activity.pickTransferTarget();
        } else if (id == R.id.call_video_button) {
            activity.toggleVideo();
        }
    }
}
