package com.dalromex.five7.messages;

import android.view.View;

/**
 * Same as the call listener, but calls with type 2.
 */
class VideoCallClickListener implements View.OnClickListener {
  final MessagesActivity activity;

  VideoCallClickListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    // Type 2 is the only difference from CallClickListener.
    activity.startCallWithType(activity.getRecipientUri().getUser(),
        2);
    activity.threadActionsPopup.dismiss();
  }
}
