/*
 * Attachment row for images. Binding loads the image file from the attachments directory when
 * progress is idle or complete. It starts an ImageDownloadTask instead when the message is
 * incoming and the file is missing. An existing file also gets open-on-tap, which passes its file
 * URI to the ImageViewer activity. When the file arrives, the download task refreshes the adapter,
 * which rebinds the row and loads the file locally.
 */
package com.dalromex.five7.messages.d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AttachmentType;
import com.dalromex.five7.features.attachment.ImageViewer;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Logger;

import java.io.File;

public class ImageAttachmentRow extends AttachmentRow {

  protected ImageAttachmentRow(HistoryMessage message, AdapterBindings bindings) {
    super(message, bindings);
  }
  
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentCallbacks#showPlaceholder(android.view.View)
   */
  @Override
  public void showPlaceholder(View view) {
    // The view's tag must hold the MessageViewHolder. The placeholder replaces the text with the
    // attachments background and hides both buttons.
    MessageViewHolder holder = (MessageViewHolder) view.getTag(); 
    holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    holder.text.setVisibility(View.GONE);
    holder.attachmentContainer.setVisibility(View.VISIBLE);
    holder.attachmentImage.setImageResource(R.drawable.background_attachments);
    holder.downloadButton.setVisibility(View.GONE);
    holder.viewButton.setVisibility(View.GONE);
    ViewGroup.LayoutParams params = holder.bubble.getLayoutParams();
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#download()
   */
  @Override
  public void download() {
    // The argument order must match ImageDownloadTask.download: id, width, height, file name,
    // download key. Width and height are both passed as 0.
    new ImageDownloadTask(this).execute(new String[] {
        String.valueOf(attachmentId), "0", "0", fileName, attachment.getDownloadKey()
    });
    
  }
  
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#bindContent(com.dalromex.five7.messages.d.MessageViewHolder)
   */
  @Override
  public void bindContent(MessageViewHolder holder) {
    bindImage(holder);
    
  }
  
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#open()
   */
  @Override
  public void open() {
    openImage();
  }
  
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#getWidthOffset()
   */
  @Override
  public int getWidthOffset() {
    // No adjustment, so images get the full computed width.
    return 0;
  }

  private void openImage() {
    // With an empty file name, nothing opens.
    if (!StringUtils.isEmpty(fileName)) {
      Uri uri = Uri.parse("file:///sdcard/Vippie/attachments/" + fileName);
      Logger.debug("MessagesList: open image" + uri);
      launchViewer(uri);
    }
  }
  
  private void launchViewer(Uri uri) {
    Intent i = new Intent(bindings.context, ImageViewer.class);
    // The viewer receives the URI as a string through its own helper.
    ImageViewer.putImageUri(i, uri.toString());
    bindings.context.startActivity(i);
  }

  private void bindImage(MessageViewHolder holder) {
    // Loads or starts a download first. Only an existing file gets the local click wiring; a
    // missing one gets no click listeners here.
    loadImageContent(holder);
    File f = new File("/sdcard/Vippie/attachments/", fileName);
    if (f.exists()) {
      bindLocal(holder);
    }
  }

  private void loadImageContent(MessageViewHolder holder) {
    String filePath;
    if (getMessage().isOutgoing()) {
      filePath = "/sdcard/Vippie/attachments/" + fileName;
    } else {
      filePath = "/sdcard/Vippie/attachments/" + fileName;
    }
    File f = new File(filePath);
    AttachmentType att = AttachmentType.fromBody(getMessage().getBody());

    // While a transfer is in progress, nothing is loaded or started here, and bindRow's progress
    // bar is shown.
    Integer progress = VippieApplication.getSipManager().getAttachmentManager().getProgress(AttachmentInfo.getId(att));
    if (progress == AttachmentInfo.PROGRESS_COMPLETED || progress == AttachmentInfo.PROGRESS_NOT_STARTED) {
      if (f.exists()) {
        loadFile(holder, f);
      } else if (!getMessage().isOutgoing()) {
        String attachmentId = String.valueOf(AttachmentInfo.getId(att));
        String widthParam = String.valueOf(0);
        String heightParam = String.valueOf(0);
        // Same arguments as download(), including 0 for both width and height.
        new ImageDownloadTask(this).execute(new String[] {
          attachmentId, widthParam, heightParam, fileName, att.getDownloadKey()
        });
      }
    }
  }

}
