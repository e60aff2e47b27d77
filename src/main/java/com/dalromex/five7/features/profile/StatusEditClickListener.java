/*
 * Opens status editing for the profile's status field when tapped.
 */
package com.dalromex.five7.features.profile;

import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.settings.AppSettings;

class StatusEditClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    StatusEditClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings settings = VippieApplication.getSettings();
        // Settings are fetched on each click and passed along with the status field.
        activity.editStatus(activity.statusEdit, settings);
    }
}
