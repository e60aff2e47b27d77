/*
 * Shows the row's spinner while the audio icon loads and hides it on failure or completion. The
 * base class filters the callbacks by row position.
 */
package com.dalromex.five7.messages.d;

import android.graphics.Bitmap;
import android.view.View;

class AudioThumbnailListener extends PositionedImageListener {
  
  final AudioAttachmentRow row;
  final MessageViewHolder holder;

  AudioThumbnailListener(AudioAttachmentRow row, int position, MessageViewHolder holder) {
    super(position);
    this.row = row;
    this.holder = holder;
  }
  
  @Override
  public void onLoadFailed(String imageUri, View view) {
    holder.spinner.setVisibility(View.GONE);
  }

  @Override
  public void onLoadStarted(String imageUri, View view) {
    holder.spinner.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
    holder.spinner.setVisibility(View.GONE);
  }
}
