/*
 * Background thread that loads the message threads of one type from the message store and attaches
 * each thread's contact, found by remote id. It then sends what 0 with the type in arg1 and the
 * Vector, possibly null, as obj.
 */
package com.dalromex.five7.messages;

import android.os.Handler;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.history.MessageThread;

import java.util.Enumeration;
import java.util.Vector;

class ThreadLoaderThread extends Thread {
  private int type;
  private Handler handler;

  public ThreadLoaderThread(int type) {
    this.type = type;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run() {
    int type = this.type;
    Vector msgThreads =
        VippieApplication.getMessageStore().getThreads(type);

    if (msgThreads != null) {
      Enumeration e = msgThreads.elements();

      while (e.hasMoreElements()) {
        MessageThread msgThread = (MessageThread)e.nextElement();

        msgThread.setContact(VippieApplication.getContactStore().findContactByUri(
            msgThread.getRemoteId(), true));
      }
    }

    // Read into a local so the check and the send use the same handler; with none set, the loaded
    // threads are discarded.
    Handler handler = this.handler;

    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(
          0,
          type, 0, msgThreads));
    }
  }
}
