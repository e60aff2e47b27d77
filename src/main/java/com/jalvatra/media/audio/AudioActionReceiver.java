/*
 * Hands the action string of each received broadcast to its AudioController, which queues it on
 * the controller's executor rather than handling it on the receiving thread.
 */
package com.jalvatra.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

class AudioActionReceiver extends BroadcastReceiver {
    final AudioController controller;

    AudioActionReceiver(final AudioController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Logger.debug("AudioController action: " + action);

        controller.submitAction(action);
    }
}
