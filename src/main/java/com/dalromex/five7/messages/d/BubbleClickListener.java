/*
 * Forwards a click on the view button to the row's bubble, so the bubble's own listener decides
 * whether to open or download.
 */
package com.dalromex.five7.messages.d;

import android.view.View;

class BubbleClickListener implements View.OnClickListener {
  
  final AttachmentRow row;
  final MessageViewHolder holder;

  BubbleClickListener(AttachmentRow row, MessageViewHolder holder) {
    this.row = row;
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v) {
    holder.bubble.performClick();
    
  }
}
