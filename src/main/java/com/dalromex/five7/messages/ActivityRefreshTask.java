package com.dalromex.five7.messages;

/**
 * Redraws the current thread, but only while the activity is in the foreground.
 */
class ActivityRefreshTask implements Runnable {
  final MessagesActivity activity;

  ActivityRefreshTask(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void run() {
    if (activity.isInForeground()) {
      activity.showThread(activity.threadName,
          activity.threadType);
    }
  }
}
