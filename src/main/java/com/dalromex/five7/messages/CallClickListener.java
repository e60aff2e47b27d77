package com.dalromex.five7.messages;

import android.view.View;

/**
 * Calls the chat's contact with call type 1, then closes the actions popup.
 */
class CallClickListener implements View.OnClickListener {
  final MessagesActivity activity;

  CallClickListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    // Dials the user part of the recipient URI with call type 1. The video listener uses type 2.
    activity.startCallWithType(activity.getRecipientUri().getUser(),
        1);
    activity.threadActionsPopup.dismiss();
  }
}
