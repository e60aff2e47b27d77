package com.dalromex.five7.messages;

import android.os.Message;

/**
 * Handles typing (what 3) and progress (what 4) updates after the base handling runs.
 */
class ActivityHandler extends MessagesHandler {
  final MessagesActivity activity;

  ActivityHandler(MessagesActivity owner) {
    super(owner);
    activity = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
    case 3: {
      // The header is updated only when isSameContact is false. Otherwise the typing and status
      // indicators are cleared.
      if (!activity.addProtocolPrefix(activity.contactName)) {
        activity.titlePanelHelper.setPresenceVisible(true);
      } else {
        activity.titlePanelHelper.setPresenceVisible(false);
      }
      break;
    }
    case 4:
      String progressMessage = (String)msg.obj;

      if (!activity.addProtocolPrefix(activity.contactName)) {
        activity.titlePanelHelper.setPresenceText(progressMessage);
      } else {
        activity.titlePanelHelper.setPresenceText("");
      }
      break;
    }
  }
}
