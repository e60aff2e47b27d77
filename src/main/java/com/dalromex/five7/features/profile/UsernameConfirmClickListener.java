/*
 * Submits the name typed in the ID dialog when its OK button is tapped.
 */
package com.dalromex.five7.features.profile;

import android.view.View;

class UsernameConfirmClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    UsernameConfirmClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String username = activity.vippieIdDialog.getVippieId();
        // OK is swapped for the progress bar before submitting, so it cannot be tapped again while
        // the request is pending.
        activity.vippieIdDialog.toggleProgress();
        activity.submitVippieId(username);
    }
}
