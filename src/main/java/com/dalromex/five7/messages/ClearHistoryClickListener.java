package com.dalromex.five7.messages;

import android.view.View;

/**
 * Clears the chat history, then dismisses the popup.
 */
class ClearHistoryClickListener implements View.OnClickListener {
  final MessagesActivity activity;

  ClearHistoryClickListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    // Clears first. If clearing throws, the popup is not dismissed.
    activity.clearHistory();
    activity.threadActionsPopup.dismiss();
  }
}
