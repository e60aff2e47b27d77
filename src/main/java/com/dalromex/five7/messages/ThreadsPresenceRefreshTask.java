/*
 * Redraws the threads list entries; posted to the UI handler by the presence listener.
 */
package com.dalromex.five7.messages;

class ThreadsPresenceRefreshTask implements Runnable {
  final ThreadsPresenceListener listener;

  ThreadsPresenceRefreshTask(ThreadsPresenceListener owner) {
    listener = owner;
  }

  @Override
  public void run() {
    listener.activity.threadsList.refreshEntries();
  }
}
