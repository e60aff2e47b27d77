/*
 * Attachment row for audio messages. Binding looks for the file in the attachments directory. If
 * the file is there, the row shows a local icon with a play button, and tapping opens it in an
 * audio player. If it is missing and the message is incoming, the row shows a remote icon and
 * downloads on tap through AudioDownloadTask, which refreshes the adapter once the file appears.
 */
package com.dalromex.five7.messages.d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Logger;

import java.io.File;

public class AudioAttachmentRow extends AttachmentRow {

  protected AudioAttachmentRow(HistoryMessage message, AdapterBindings bindings) {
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
    // The argument order must match AudioDownloadTask.download: id, download key, file name.
    new AudioDownloadTask(this).execute(new String[] {
        String.valueOf(attachmentId), attachment.getDownloadKey(), fileName
    });
  }
  
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#bindContent(com.dalromex.five7.messages.d.MessageViewHolder)
   */
  @Override
  public void bindContent(MessageViewHolder holder) {
    bindAudio(holder);
    
  }
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#open()
   */
  @Override
  public void open() {
    openAudio();
  }
  
  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentRow#getWidthOffset()
   */
  @Override
  public int getWidthOffset() {
    // Makes computeMaxWidth subtract the avatar size a second time; with a 120 px avatar, the
    // width shrinks by 240 px plus the margin.
    return -bindings.context.getResources().getDimensionPixelSize(R.dimen.messages_avatar_size);
  }


  private void bindAudio(MessageViewHolder holder) {
    // -1 matches no layout case, so layoutAttachment uses the default: max width by avatar height.
    holder.layoutMode = -1;
    holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    File f = new File("/sdcard/Vippie/attachments/", fileName);
    if (f.exists()) {
      bindLocal(holder);
      loadThumbnail(holder, "drawable://" + R.drawable.audio_attachment_local);
      // bindLocal has just hidden the view button, so it is shown again here with the play icon.
      holder.viewButton.setVisibility(View.VISIBLE);
      holder.viewButton.setImageResource(R.drawable.audio_play);
    } else if (!getMessage().isOutgoing()) {
      bindRemote(holder);
      loadThumbnail(holder, "drawable://" + R.drawable.audio_attachment_remote);
      // bindRemote hides the download button; this line shows it again with the play icon.
      holder.downloadButton.setVisibility(View.VISIBLE);
      holder.downloadButton.setImageResource(R.drawable.audio_play);
    }
  }

  private void openAudio() {
    Intent audio = new Intent(Intent.ACTION_VIEW);

    // Uses the same directory as the existence check in bindAudio, so open points at the file that
    // binding found.
    Uri audioUri = Uri.parse("file:///sdcard/Vippie/attachments/" + fileName);

    Logger.debug("MessagesList: open audio" + audioUri);
    audio.setDataAndType(audioUri, "audio/*");
    bindings.context.startActivity(audio);
  }

  private void loadThumbnail(MessageViewHolder holder, String uri) {
    // Sets a background and clears the image to transparent before the loader draws the drawable
    // icon.
    holder.attachmentImage.setBackgroundResource(R.drawable.bck);
    holder.attachmentImage.setImageResource(android.R.color.transparent);
    imageLoader.displayImage(uri, holder.attachmentImage, defaultOptions,
        new AudioThumbnailListener(this, holder.position, holder));
  }

}
