package com.dalromex.five7.features.profile;

import android.view.View;

/**
 * Opens the password dialog with the flag that was fixed when the listener was built.
 */
class PasswordClickListener implements View.OnClickListener {

    final MyProfileActivity activity;
    /**
     * Passed unchanged to showPasswordDialog on every click; switching it needs a new listener.
     */
    final boolean changing;

    PasswordClickListener(MyProfileActivity activity, boolean changing) {
        this.activity = activity;
        this.changing = changing;
    }

    @Override
    public void onClick(View v) {
        activity.showPasswordDialog(changing);
    }
}
