package com.dalromex.five7.messages;

import android.view.View;

/**
 * Starts a load, then dismisses the popup.
 */
class ActivityMenuItemListener implements View.OnClickListener {
  final MessagesActivity activity;

  ActivityMenuItemListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    activity.tryStartLoad();
    activity.threadActionsPopup.dismiss();
  }
}
