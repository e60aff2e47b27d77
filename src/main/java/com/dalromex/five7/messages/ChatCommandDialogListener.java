package com.dalromex.five7.messages;

import com.dalromex.five7.ui.dialog.DialogActionListener;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

class ChatCommandDialogListener implements DialogActionListener {

  final GroupChatActivity activity;

  ChatCommandDialogListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAction(RegistrationDialog dlg, Object... vargs) {
    // Sends the leave request and closes the dialog. The result arrives later through the group
    // chat callback.
    activity.chatController.leaveGroup(activity.getChatId(),
                              GroupChatActivity.getCurrentUserAddress());
    dlg.close();
  }

}
