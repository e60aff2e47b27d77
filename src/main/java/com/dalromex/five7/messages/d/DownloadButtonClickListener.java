/*
 * Forwards a download-button click to the holder's bubble; on a remote row, the bubble's listener
 * calls download.
 */
package com.dalromex.five7.messages.d;

import android.view.View;

class DownloadButtonClickListener implements View.OnClickListener {
  
  final AttachmentRow row;
  final MessageViewHolder holder;

  DownloadButtonClickListener(AttachmentRow row, MessageViewHolder holder) {
    this.row = row;
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v) {
    holder.bubble.performClick();
  }
}
