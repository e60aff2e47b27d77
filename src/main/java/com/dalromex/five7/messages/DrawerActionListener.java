/*
 * Forwards group chat drawer events to the owning GroupChatActivity: subject edits, member taps,
 * leave, delete and add-member requests.
 */
package com.dalromex.five7.messages;

import android.os.Bundle;

import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.widget.GroupChatDrawerListener;

class DrawerActionListener implements GroupChatDrawerListener {

  final GroupChatActivity activity;

  DrawerActionListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSubjectChanged(String newSubject) {
    // A null subject is ignored entirely: the title is unchanged and no request is sent.
    if (newSubject != null) {
      // The local title is updated before the server request; on a 200 reply
      // GroupChatEventListener.onSubjectChanged reloads the group.
      activity.title = newSubject;
      activity.updateTitle();
      activity.chatController.setGroupSubject(activity.getGroupId(), newSubject,
                                GroupChatActivity.getCurrentUserAddress());
    }
  }

  @Override
  public void onMemberSelected(GroupChatMember gcm) {
    activity.showMemberOptionsDialog(gcm);
  }

  @Override
  public void onLeaveGroup() {
    activity.showLeaveDialog();
  }

  @Override
  public void onDeleteGroup() {
    activity.showDeleteDialog();
  }

  @Override
  public void onAddMember() {
    Bundle extras = new Bundle();
    // The current members' contact ids go to the picker under the key "contacts".
    extras.putLongArray("contacts", activity.getMemberContactIds());
    activity.contactManager.pickContacts(extras);
  }

}
