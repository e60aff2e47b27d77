/*
 * Opens the dialog for setting the ID when its view is tapped, whichever view fired the click.
 */
package com.dalromex.five7.features.profile;

import android.view.View;

class VippieIdClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    VippieIdClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSetVippieIdDialog();
    }
}
