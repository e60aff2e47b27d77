/*
 * Dialog action that asks the activity's chat controller to delete the current group as the
 * current user, then closes the dialog.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

class DeleteGroupDialogListener implements DialogAction {

  final GroupChatActivity activity;

  DeleteGroupDialogListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAction(RegistrationDialog dlg, Object... vargs) {
    activity.chatController.deleteGroup(activity.getGroupId(),
                              GroupChatActivity.getCurrentUserAddress());
    // Reached only after deleteGroup returns, so an exception from that call leaves the dialog
    // open.
    dlg.close();
  }

}
