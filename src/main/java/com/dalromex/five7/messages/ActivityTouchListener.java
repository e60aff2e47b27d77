/*
 * Closes the thread actions popup when a touch lands outside it, and always returns false so the
 * event is never consumed and normal touch handling continues.
 */
package com.dalromex.five7.messages;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
  final MessagesActivity activity;

  ActivityTouchListener(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_OUTSIDE) {
      activity.dismissThreadActionsPopup();
    }

    return false;
  }
}
