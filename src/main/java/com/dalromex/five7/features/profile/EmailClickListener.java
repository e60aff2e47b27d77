/*
 * Click listener that opens the activity's email dialog on every tap, whichever view fired it.
 */
package com.dalromex.five7.features.profile;

import android.view.View;

class EmailClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    EmailClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showEmailDialog();
    }
}
