/*
 * Holds the threads activity as a roster listener and declares no methods of its own.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.service.xmpp.XmppRosterListener;

class ThreadsXmppListener implements XmppRosterListener {
  final MsgThreadsActivity activity;

  ThreadsXmppListener(MsgThreadsActivity owner) {
    activity = owner;
  }
}
