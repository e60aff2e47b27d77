/*
 * Requests the given username and passes the result, together with the name, to postUiUpdate.
 */
package com.dalromex.five7.features.profile;

class UsernameLookupRunnable implements Runnable {

    final MyProfileActivity activity;
    final String username;

    UsernameLookupRunnable(MyProfileActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void run() {
        String result = activity.requestVippieId(username);
        activity.postUiUpdate(result, username);
    }
}
