package com.dalromex.five7.messages;

import android.view.View;

/**
 * Resends using the activity's exiting field, then dismisses the popup.
 */
class ActivityResendListener implements View.OnClickListener {
  final MessagesActivity activity;

  ActivityResendListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    activity.toFileUri(activity.contactAddress);
    activity.threadActionsPopup.dismiss();
  }
}
