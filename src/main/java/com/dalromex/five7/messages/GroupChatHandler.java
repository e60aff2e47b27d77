/*
 * Message handler for the group chat screen that runs the shared MessagesHandler handling first,
 * then, for message code 3, refreshes members and buttons.
 */
package com.dalromex.five7.messages;

import android.os.Message;

import com.dalromex.five7.messages.groupchat.GroupChat;

class GroupChatHandler extends MessagesHandler {

  final GroupChatActivity activity;

  GroupChatHandler(GroupChatActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
    // msg.obj carries the loaded group chat
    case 3:
      GroupChat group = (GroupChat) msg.obj;
      activity.populateMembers(group);
      activity.updateButtons();
      break;
    }
  }

}
