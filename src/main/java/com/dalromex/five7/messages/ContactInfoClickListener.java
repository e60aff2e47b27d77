/*
 * Opens contact info for the activity's current thread, then dismisses the thread actions popup.
 */
package com.dalromex.five7.messages;

import android.view.View;

class ContactInfoClickListener implements View.OnClickListener {
  final MessagesActivity activity;

  ContactInfoClickListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View view) {
    activity.openContactInfo(activity.thread);
    activity.threadActionsPopup.dismiss();
  }
}
