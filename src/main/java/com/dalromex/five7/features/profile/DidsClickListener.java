/*
 * Click listener that forwards any tap on its view to the activity's openDidNumbers, whichever
 * view fired it.
 */
package com.dalromex.five7.features.profile;

import android.view.View;

class DidsClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    DidsClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDidNumbers();
}
}
