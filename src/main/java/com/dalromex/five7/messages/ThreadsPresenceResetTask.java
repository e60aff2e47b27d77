package com.dalromex.five7.messages;

/**
 * Refreshes the threads list after all presence statuses are reset; this is the same work as the
 * refresh task.
 */
class ThreadsPresenceResetTask implements Runnable {
  final ThreadsPresenceListener listener;

  ThreadsPresenceResetTask(ThreadsPresenceListener owner) {
    listener = owner;
  }

  @Override
  public void run() {
    // Posted only by onStatusesReset, and runs on the UI handler's thread.
    listener.activity.threadsList.refreshEntries();
  }
}
