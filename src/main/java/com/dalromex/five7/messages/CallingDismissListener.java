/*
 * When the popup is dismissed, finishes the owning activity, but only while its attachmentPopup is
 * set and it is not already finishing.
 */
package com.dalromex.five7.messages;

import android.widget.PopupWindow;

class CallingDismissListener implements PopupWindow.OnDismissListener {
  final MessagesActivityAttachmentsCalling calling;

  CallingDismissListener(MessagesActivityAttachmentsCalling owner) {
    calling = owner;
  }

  @Override
  public void onDismiss() {
    if (calling.attachmentPopup != null && !calling.isFinishing()) {
      calling.finish();
    }
  }
}
