package com.dalromex.five7.messages;

import android.view.View;

/**
 * Offers to add the chat's address to the contacts, then dismisses the popup.
 */
class AddContactClickListener implements View.OnClickListener {
  final MessagesActivity activity;

  AddContactClickListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    // Reads contactAddress as it is at click time. The popup closes after the contacts step has
    // started.
    activity.addToContacts(activity.contactAddress);
    activity.threadActionsPopup.dismiss();
  }
}
