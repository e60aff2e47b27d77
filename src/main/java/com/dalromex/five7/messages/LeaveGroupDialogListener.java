/*
 * Dialog action that asks the chat controller to leave the current group for the current user,
 * then closes the dialog.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

class LeaveGroupDialogListener implements DialogAction {

  final GroupChatActivity activity;

  LeaveGroupDialogListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAction(RegistrationDialog dlg, Object... vargs) {
    // Performs the same leave request as the decline-invite listener.
    activity.chatController.leaveGroup(activity.getGroupId(),
                              GroupChatActivity.getCurrentUserAddress());
    // Reached only after leaveGroup returns.
    dlg.close();
  }

}
