/*
 * Click listener that finishes the owning message activity on any click.
 */
package com.dalromex.five7.messages;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
  final BaseMessageActivity activity;

  FinishOnClickListener(BaseMessageActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
