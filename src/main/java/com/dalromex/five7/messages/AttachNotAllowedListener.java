/*
 * Click listener that only shows the message_att_not_allowed string as a short toast and changes
 * no other state.
 */
package com.dalromex.five7.messages;

import android.view.View;
import android.widget.Toast;

import com.dalromex.five7.R;

class AttachNotAllowedListener implements View.OnClickListener {
  final BaseMessageActivity activity;

  AttachNotAllowedListener(BaseMessageActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View v) {
    Toast.makeText(activity.activityContext,
        R.string.message_att_not_allowed,
        Toast.LENGTH_SHORT).show();
  }
}
