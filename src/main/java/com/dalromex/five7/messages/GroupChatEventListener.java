/*
 * Turns group chat server callbacks into updates of the owning GroupChatActivity. Callbacks
 * carrying a status string parse it as a number and act only on 200, ignoring other codes.
 * Joining, loading and creation set the activity's state or reload the group, and errors dismiss
 * any progress dialog and show the API error.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatCallback;
import com.dalromex.five7.messages.groupchat.GroupChatStatus;

class GroupChatEventListener extends GroupChatCallback {

  final GroupChatActivity activity;

  GroupChatEventListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGroupJoined(String chatId) {
    // State goes ACTIVE before the progress dialog shown by JoinGroupDialogListener is dismissed
    // and the group is reloaded.
    activity.setState(GroupChatStatus.ACTIVE);
    activity.dismissProgressDialog();
    activity.fetchGroup();
  }

  @Override
  public void onResponseCode(int responseCode) {
    // Code 444 dismisses the progress dialog and closes the group. In every case, including 444,
    // the API error is still shown.
    if (responseCode == 444) {
      activity.dismissProgressDialog();
      activity.closeGroup();
    }
    activity.showApiError();
  }

  @Override
  public void onGroupDeleted(String statusCode) {
    // statusCode must be a decimal string: "200" closes the group after notifying, while "404"
    // does nothing.
    Integer code = Integer.valueOf(statusCode);
    if (code == 200) {
      activity.notifyGroupDelete();
      activity.closeGroup();
    }
  }

  @Override
  public void onGroupLeft(String statusCode) {
    // Here the group is closed first and the leave notification follows, the reverse of
    // onGroupDeleted.
    Integer code = Integer.valueOf(statusCode);
    if (code == 200) {
      activity.closeGroup();
      activity.notifyGroupLeave();
    }
  }

  @Override
  public void onSubjectChanged(String statusCode) {
    Integer code = Integer.valueOf(statusCode);
    if (code == 200) {
      activity.fetchGroup();
    }
  }

  @Override
  public void onGroupLoaded(GroupChat chatInstance) {
    // Members and details are filled in from the loaded chat before the state is set to ACTIVE.
    activity.populateMembers(chatInstance);
    activity.updateGroupDetails(chatInstance);
    activity.setState(GroupChatStatus.ACTIVE);
  }

  @Override
  public void onError(String errorReason) {
    activity.dismissProgressDialog();
    activity.showApiError();
  }

  @Override
  public void onGroupCreated(long id) {
    activity.dismissProgressDialog();
    // The new numeric id is kept in string form, e.g. 42 becomes "42".
    activity.contactAddress = String.valueOf(id);
    activity.fetchGroup();
    activity.notifyNewGroup();
    activity.updateButtons();
  }

  @Override
  public void onMembersAdded(String statusCode) {
    Integer code = Integer.valueOf(statusCode);
    if (code == 200) {
      activity.fetchGroup();
    }

  }

  @Override
  public void onMemberRemoved(String statusCode) {
    // Only a 200 status dismisses the progress dialog shown by DeleteMemberDialogListener.
    Integer code = Integer.valueOf(statusCode);
    if (code == 200) {
      activity.dismissProgressDialog();
      activity.fetchGroup();
    }
  }

}
