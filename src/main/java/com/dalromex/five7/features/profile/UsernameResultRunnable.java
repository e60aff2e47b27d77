/*
 * Applies the result code of a username request to the profile screen and its dialog.
 */
package com.dalromex.five7.features.profile;

import com.dalromex.five7.R;

class UsernameResultRunnable implements Runnable {

    final MyProfileActivity activity;
    final String statusCode;
    final String username;

    UsernameResultRunnable(MyProfileActivity activity, String statusCode, String username) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.username = username;
    }

    @Override
    public void run() {
        // Constant-first equals lets a null code fall through to the unexpected-error toast.
        if ("408".equals(statusCode)) {
            activity.vippieIdDialog.showMessageRes(R.string.set_username_already_in_use_please_choose_another);
            // Toggling back restores the OK button hidden when the request was submitted, so
            // another name can be tried.
            activity.vippieIdDialog.toggleProgress();
        } else if ("405".equals(statusCode)) {
            activity.showToastFromResource(R.string.set_username_server_error_try_again_later);
        } else if ("200".equals(statusCode)) {
            // On success the new name is shown, the ID click is disabled, the profile is updated
            // and the dialog closes.
            activity.vippieIdValue.setText(username);
            activity.disableVippieIdClick();
            activity.userProfile.setUsername(username);
            activity.vippieIdDialog.dismiss();
        } else {
            activity.showToastFromResource(R.string.set_username_unexpected_error_try_again_later);
        }
    }
}
