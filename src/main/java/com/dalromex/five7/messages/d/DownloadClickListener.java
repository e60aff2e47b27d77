/*
 * Starts the row's download when clicked; bindRemote attaches it to the bubble.
 */
package com.dalromex.five7.messages.d;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
  
  final AttachmentRow row;

  DownloadClickListener(AttachmentRow row) {
    this.row = row;
  }
  
  @Override
  public void onClick(View v) {
    row.download();
  }
}
