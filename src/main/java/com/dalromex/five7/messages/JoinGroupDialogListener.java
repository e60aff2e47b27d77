/*
 * Dialog action that sends a join request for the current group, shows a progress dialog while
 * joining, and closes the confirmation dialog.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.R;
import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

class JoinGroupDialogListener implements DialogAction {

  final GroupChatActivity activity;

  JoinGroupDialogListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAction(RegistrationDialog dlg, Object... vargs) {
    activity.chatController.joinGroup(activity.getGroupId(),
                              GroupChatActivity.getCurrentUserAddress());
    // Dismissed later in GroupChatEventListener on onGroupJoined, onError or a 444 response.
    activity.showProgressDialog(R.string.gc_appending_msg);
    activity.progressDialog.show();
    dlg.close();
  }

}
