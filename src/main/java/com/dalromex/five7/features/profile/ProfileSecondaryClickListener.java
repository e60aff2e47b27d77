package com.dalromex.five7.features.profile;

import android.view.View;

/**
 * Opens the set-ID dialog when clicked.
 */
class ProfileSecondaryClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    ProfileSecondaryClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.showSetVippieIdDialog();
    }
}
