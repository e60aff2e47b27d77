/*
 * Opens a chooser for apps that can send a plain-text invitation naming the app, then finishes
 * straight away, so the screen never stays open. If no app can take the share, a no_activity toast
 * is shown instead.
 */
package com.dalromex.five7.features.tellfriend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalromex.five7.R;

/**
 * Tell friends: hands an invitation to the apps that can share text, then closes.
 */
public class TellFriendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Both strings take the app name as their format argument.
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tell_friend_subject, appName));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_friend_text, appName));
        try {
            startActivity(Intent.createChooser(share, getString(R.string.tell_friend_title)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_activity, Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, since this activity has no view of its own.
        finish();
    }
}
