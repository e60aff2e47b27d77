/*
 * Reloads the owning activity's avatar; ProfileStatusCallback posts it to the UI handler when a
 * SIP event succeeds.
 */
package com.dalromex.five7.features.profile;

class RefreshProfileRunnable implements Runnable {

    final ProfileStatusCallback callback;

    RefreshProfileRunnable(ProfileStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.loadAvatar();
    }
}
