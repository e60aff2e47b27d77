/*
 * Opens the message thread found at the clicked position in the activity's thread list; the row id
 * is not used.
 */
package com.dalromex.five7.messages;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.history.MessageThread;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {
  final MsgThreadsActivity activity;

  ThreadItemClickListener(MsgThreadsActivity owner) {
    activity = owner;
  }

  @Override
  public void onItemClick(AdapterView ad,
      View view, int pos, long id)
  {
    MessageThread msgThread = activity.threadsList.getEntry(pos);
    activity.openThread(msgThread);
  }
}
