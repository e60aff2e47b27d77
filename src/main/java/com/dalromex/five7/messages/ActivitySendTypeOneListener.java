package com.dalromex.five7.messages;

import android.view.View;

/**
 * Opens the local user's own thread with type 1, then closes the actions popup.
 */
class ActivitySendTypeOneListener implements View.OnClickListener {
  final MessagesActivity activity;

  ActivitySendTypeOneListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    activity.startCallWithType(activity.getLocalUri().getUser(),
        1);
    activity.threadActionsPopup.dismiss();
  }
}
