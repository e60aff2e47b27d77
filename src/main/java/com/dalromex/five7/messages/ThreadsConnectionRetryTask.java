package com.dalromex.five7.messages;

/**
 * Refreshes the threads list; this is the same work as the refresh task.
 */
class ThreadsConnectionRetryTask implements Runnable {
  final ThreadsConnectionListener listener;

  ThreadsConnectionRetryTask(ThreadsConnectionListener owner) {
    listener = owner;
  }

  @Override
  public void run() {
    listener.activity.threadsList.refreshEntries();
  }
}
