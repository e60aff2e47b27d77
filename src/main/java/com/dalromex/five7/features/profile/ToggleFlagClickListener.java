package com.dalromex.five7.features.profile;

import android.view.View;

/**
 * Opens the DID dialog with the flag that was fixed when the listener was built.
 */
class ToggleFlagClickListener implements View.OnClickListener {

    final MyProfileActivity activity;
    final boolean enabled;

    ToggleFlagClickListener(MyProfileActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        activity.showDidDialog(enabled);
    }
}
