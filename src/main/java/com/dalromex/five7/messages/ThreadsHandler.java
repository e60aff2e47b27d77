/*
 * UI-thread handler for the threads screen. What 0 and what 1 replace the list entries with the
 * Vector in obj and show the empty-list status when no entries remain. What 2 redraws the current
 * entries.
 */
package com.dalromex.five7.messages;

import android.os.Handler;
import android.os.Message;

import com.dalromex.five7.R;

import java.util.Vector;

class ThreadsHandler extends Handler {
  final MsgThreadsActivity activity;

  ThreadsHandler(MsgThreadsActivity owner) {
    activity = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      onThreadsLoaded(msg);
      break;
    case 1:
      onThreadsUpdated(msg);
      break;
    case 2:
      activity.threadsList.refreshEntries();
    default:
      break;
    }
  }

  private void onThreadsLoaded(Message msg) {
    int type = msg.arg1;
    @SuppressWarnings("unchecked")
    Vector msgThreads = (Vector)msg.obj;

    activity.threadsList.setEntries(msgThreads);

    // The count is taken from the list after setEntries, so it reflects the entries now shown.
    if (activity.threadsList.getEntryCount()== 0) {
      activity.showStatusResource(R.string.messages_empty_list);
    } else {
      activity.showStatusMessage(null);
    }
  }

  private void onThreadsUpdated(Message msg) {
    @SuppressWarnings("unchecked")
    Vector msgThreads =
        (Vector)msg.obj;

    activity.threadsList.setEntries(msgThreads);

    if (activity.threadsList.getEntryCount()== 0) {
      activity.showStatusResource(R.string.messages_empty_list);
    } else {
      activity.showStatusMessage(null);
    }
  }
}
