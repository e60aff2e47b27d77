/*
 * Background thread that gathers the message threads of every type from
 * MsgThreadsActivity.getMessageTypes into one Vector. It attaches to each thread the contact found
 * for its remote id, then posts the combined list as what 1 to the handler set beforehand.
 */
package com.dalromex.five7.messages;

import android.os.Handler;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.history.MessageThread;

import java.util.Enumeration;
import java.util.Vector;

class AllThreadsLoaderThread extends Thread {
  private Handler handler;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void run() {
    Vector allMsgThreads =
        new Vector();

    int[] nidList = MsgThreadsActivity.getMessageTypes();

    for (int nid: nidList) {
      Vector msgThreads =
          this.loadThreads(nid);

      // A type with no threads (null) adds nothing.
      if (msgThreads != null) {
        allMsgThreads.addAll(msgThreads);
      }
    }

    // Read once into a local so the null check and the send use the same handler; with no handler
    // set, the loaded list is dropped.
    Handler handler = this.handler;
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(
          1,
          allMsgThreads));
    }
  }

  @SuppressWarnings("unchecked")
  private Vector loadThreads(int nid) {
    Vector msgThreads =
        VippieApplication.getMessageStore().getThreads(nid);

    if (msgThreads != null) {
      Enumeration e = msgThreads.elements();

      while (e.hasMoreElements()) {
        MessageThread msgThread = (MessageThread)e.nextElement();

        msgThread.setContact(VippieApplication.getContactStore().findContactByUri(
            msgThread.getRemoteId(), true));
      }
    }

    return msgThreads;
  }
}
