package com.dalromex.five7.messages;

import android.view.View;

/**
 * Opens contact info for the current thread, then dismisses the popup.
 */
class ActivityAttachListener implements View.OnClickListener {
  final MessagesActivity activity;

  ActivityAttachListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    activity.openContactInfo(activity.thread);
    activity.threadActionsPopup.dismiss();
  }
}
