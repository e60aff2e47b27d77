package com.dalromex.five7.messages;

import android.view.View;

/**
 * Clears the chat history, then dismisses the popup.
 */
class ActivityMenuItemListener implements View.OnClickListener {
  final MessagesActivity activity;

  ActivityMenuItemListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    activity.clearHistory();
    activity.threadActionsPopup.dismiss();
  }
}
