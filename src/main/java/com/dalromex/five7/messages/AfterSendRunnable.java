package com.dalromex.five7.messages;

/**
 * Scrolls the chat to its newest row once a send has been handled.
 */
class AfterSendRunnable implements Runnable {
  final MessagesActivity activity;

  AfterSendRunnable(MessagesActivity owner) {
    activity = owner;
  }

  @Override
  public void run() {
    // Selects the newest row. With an empty adapter the position is -1.
    activity.getListView().setSelection(activity.getAdapter().getCount() - 1);
  }
}
