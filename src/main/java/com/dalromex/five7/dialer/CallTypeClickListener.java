package com.dalromex.five7.dialer;

import android.view.View;

/**
 * Audio or video button of the call type chooser.
 */
class CallTypeClickListener implements View.OnClickListener {

    final CallTypeChooseActivity activity;
    /**
     * 1 for audio or 2 for video, fixed per button when the chooser is built.
     */
    final int callMode;

    CallTypeClickListener(CallTypeChooseActivity activity, int callMode) {
        this.activity = activity;
        this.callMode = callMode;
    }

    @Override
    public void onClick(View view) {
        activity.call(callMode);
    }
}
