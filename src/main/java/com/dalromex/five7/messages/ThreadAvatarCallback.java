/*
 * Avatar bitmap callback for the threads screen: each non-null bitmap loaded before cancel sends
 * what 2 to the UI handler, which refreshes the thread list entries.
 */
package com.dalromex.five7.messages;

import android.graphics.Bitmap;

import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactGroup;

class ThreadAvatarCallback implements BitmapOptions {
  final MsgThreadsActivity activity;

  ThreadAvatarCallback(MsgThreadsActivity owner) {
    activity = owner;
  }

  /**
   * Set once by cancel and never cleared, so every later load is ignored.
   */
  private boolean cancelled;

  @Override
  public void onBitmapLoaded(Object item, Bitmap bitmap)
  {
    this.onContactBitmapLoaded((ContactGroup) item, bitmap);
  }

  public void onContactBitmapLoaded(ContactGroup item, Bitmap bitmap) {
    if (!cancelled && bitmap != null) {
      activity.uiHandler.sendEmptyMessage(2);
    }
  }

  public void cancel() {
    cancelled = true;
  }
}
