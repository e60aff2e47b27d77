/*
 * Dialog action that asks the activity's chat controller to leave the current group for the
 * current user, then closes the dialog.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

class DeclineInviteDialogListener implements DialogAction {

  final GroupChatActivity activity;

  DeclineInviteDialogListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAction(RegistrationDialog dlg, Object... vargs) {
    activity.chatController.leaveGroup(activity.getGroupId(),
                              GroupChatActivity.getCurrentUserAddress());
    // Reached only after leaveGroup returns, so an exception from that call leaves the dialog
    // open.
    dlg.close();
  }

}
