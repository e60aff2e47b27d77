/*
 * Opens the row's local attachment on click; bindLocal attaches it to the bubble.
 */
package com.dalromex.five7.messages.d;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
  
  final AttachmentRow row;

  OpenClickListener(AttachmentRow row) {
    this.row = row;
  }
  
  @Override
  public void onClick(View v) {
    row.open();
  }
}
