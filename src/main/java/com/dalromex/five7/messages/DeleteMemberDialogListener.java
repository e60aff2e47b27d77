/*
 * Dialog action that removes one chosen member from the current group: it shows a progress dialog,
 * sends the delete request for that member's login, and closes the confirmation dialog.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;
import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

class DeleteMemberDialogListener implements DialogAction {

  final ResolvedGroupChatMember member;
  final GroupChatActivity activity;

  DeleteMemberDialogListener(GroupChatActivity activity,
                             ResolvedGroupChatMember member) {
    this.activity = activity;
    this.member = member;
  }

  @Override
  public void onAction(RegistrationDialog dlg, Object... vargs) {
    // This progress dialog is dismissed in GroupChatEventListener.onMemberRemoved, and only when
    // the status there is 200.
    activity.showProgressDialog(R.string.gc_del_member_msg);
    // The single member's login is wrapped by toLoginList into the list form deleteMembers takes.
    activity.chatController.deleteMembers(activity.getGroupId(),
                              GroupChatActivity.getCurrentUserAddress(),
                              activity.toLoginList(member.getLogin()));
    dlg.close();
  }

}
