/*
 * Reacts to SIP events by reloading the profile avatar on success; failures and progress reports
 * are ignored.
 */
package com.dalromex.five7.features.profile;

import com.dalromex.five7.features.avatar.SipEventListener;

class ProfileStatusCallback implements SipEventListener {

    final MyProfileActivity activity;

    ProfileStatusCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override public void onFailure(String arg) {
    }

    @Override
    public void onSuccess() {
        // The reload is posted to uiHandler rather than run inside this callback.
        activity.uiHandler.post(new RefreshProfileRunnable(this));
    }

    @Override
    public void onProgress(String arg) {
    }
}
