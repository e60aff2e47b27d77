/*
 * Moves focus to the message edit field and adjusts the keyboard mode; does nothing while that
 * field is null.
 */
package com.dalromex.five7.messages;

class CallingFocusRunnable implements Runnable {
  final MessagesActivityCalling calling;

  CallingFocusRunnable(MessagesActivityCalling owner) {
    calling = owner;
  }

  @Override
  public void run() {
    if (calling.messageEdit != null) {
      calling.messageEdit.requestFocus();
      calling.adjustKeyboardMode();
    }
  }
}
