package com.dalromex.five7.messages;

/**
 * Refreshes the threads list on the UI thread.
 */
class ThreadsConnectionRefreshTask implements Runnable {
  final ThreadsConnectionListener listener;

  ThreadsConnectionRefreshTask(ThreadsConnectionListener owner) {
    listener = owner;
  }

  @Override
  public void run() {
    listener.activity.threadsList.refreshEntries();
  }
}
