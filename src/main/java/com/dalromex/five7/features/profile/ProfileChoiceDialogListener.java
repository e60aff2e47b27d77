/*
 * Handles the dialog choice between taking a profile picture with the camera and picking one from
 * the gallery.
 */
package com.dalromex.five7.features.profile;

import android.content.DialogInterface;

class ProfileChoiceDialogListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    ProfileChoiceDialogListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 starts the camera; every other value, including the negative button constants,
        // opens the gallery.
        if (which == 0) {
            activity.launchCameraCapture();
        } else {
            activity.launchGalleryPicker();
        }
    }
}
