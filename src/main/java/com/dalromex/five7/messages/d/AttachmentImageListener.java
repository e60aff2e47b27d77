/*
 * Shows the row's loading spinner while an image attachment loads and hides it when the load fails
 * or completes. Callbacks reach it only after PositionedImageListener's position check passes.
 */
package com.dalromex.five7.messages.d;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jalvatra.util.Logger;

class AttachmentImageListener extends PositionedImageListener {
  
  final AttachmentRow row;
  final MessageViewHolder holder;

  AttachmentImageListener(AttachmentRow row, int position, MessageViewHolder holder) {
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
    Logger.debug("MessagesListAdapter onLoadingStarted");
    holder.spinner.setVisibility(View.VISIBLE);
    // Clears any background and switches to center-crop. The cast depends on the loader's target
    // being the attachment ImageView.
    view.setBackgroundDrawable(null);
    ImageView imageView = (ImageView)view;
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    
  }

  @Override
  public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
    holder.spinner.setVisibility(View.GONE);
  }
}
