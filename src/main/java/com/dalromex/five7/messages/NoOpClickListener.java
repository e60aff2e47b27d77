/*
 * Click listener whose onClick ignores the click and does nothing.
 */
package com.dalromex.five7.messages;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

  final GroupChatActivity activity;

  NoOpClickListener(GroupChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // NOOP
  }

}
