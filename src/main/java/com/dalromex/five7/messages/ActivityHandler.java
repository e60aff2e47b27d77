package com.dalromex.five7.messages;

import android.os.Message;

/**
 * Handles presence status (what 3) and presence note (what 4) updates after the base handling runs.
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
      // The presence is shown only for a contact that is not internal; otherwise it is hidden.
      if (!activity.isInternalContact(activity.contactName)) {
        activity.titlePanelHelper.setPresenceVisible(true);
      } else {
        activity.titlePanelHelper.setPresenceVisible(false);
      }
      break;
    }
    case 4:
      String note = (String)msg.obj;

      if (!activity.isInternalContact(activity.contactName)) {
        activity.titlePanelHelper.setPresenceText(note);
      } else {
        activity.titlePanelHelper.setPresenceText("");
      }
      break;
    }
  }
}
