/*
 * Base for list rows that show a message attachment. The constructor parses the message body once
 * into an attachment type, id, local file name and layout mode. bindRow then lets the subclass
 * bind its content, sizes the image view from the screen and the layout mode, and shows or hides
 * the progress bar based on the attachment manager's progress. Helper methods wire local rows to
 * open on tap and remote rows to download on tap, and images load through the shared ImageLoader
 * with a listener that checks the row position.
 */
package com.dalromex.five7.messages.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AttachmentType;
import com.dalromex.five7.ui.DisplayUtils;
import com.dalromex.five7.util.AttachmentLayouts;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Logger;

import java.io.File;

public abstract class AttachmentRow extends MessageItem implements AttachmentCallbacks {

  /**
   * Thumbnail options: shows the attachments background while loading, decodes to RGB_565 with
   * power-of-two sampling, caches in memory and on disk, and applies EXIF orientation.
   */
  protected static final DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.background_attachments).bitmapConfig(Bitmap.Config.RGB_565)
      .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
      .cacheOnDisk(true)
      .cacheInMemory(true)
      .considerExifParams(true)
      .build();

  /**
   * Plain options with RGB_565 and both caches but no loading image; audio rows use them for their
   * drawable icons.
   */
  public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
      .cacheOnDisk(true)
      .cacheInMemory(true)
      .build();
  protected final AttachmentType attachment;
  protected final Long attachmentId;
  protected final String fileName;
  protected final int layoutMode;
  
  /**
   * A shared singleton loader that serves every image request from rows.
   */
  protected ImageLoader imageLoader = ImageLoader.getInstance();


  protected AdapterBindings bindings;
  
  protected AttachmentRow(HistoryMessage message, AdapterBindings bindings) {
    super(message);
    this.bindings = bindings;
    // All four fields come from the body. For example, id 42 with extension ".jpg" gives fileName
    // "42.jpg", which subclasses look for in the attachments directory.
    attachment = AttachmentType.fromBody(getMessage().getBody());
    attachmentId = AttachmentInfo.getId(attachment);
    fileName = attachmentId + AttachmentInfo.getExtension(attachment);
    layoutMode = AttachmentInfo.getLayout(attachment);
  }

  /* (non-Javadoc)
   * @see com.dalromex.five7.messages.d.AttachmentCallbacks#onAttachmentClick(android.view.View)
   */
  @Override
  public void onAttachmentClick(View view) {
    // The clicked view's tag must be the MessageViewHolder; the click reruns the full bind for
    // that holder.
    bindRow((MessageViewHolder) view.getTag());
  }
  
  protected void bindRow(MessageViewHolder holder) {
    // Order matters here. layoutMode is copied before layoutAttachment reads it, and bindContent
    // runs before layout and progress, so those steps override what the subclass set. Audio sets
    // layoutMode to -1 in bindContent, which layoutAttachment then sizes with its default case.
    Integer progress = VippieApplication.getSipManager().getAttachmentManager().getProgress(attachmentId);
    holder.layoutMode = layoutMode;
    bindContent(holder);
    layoutAttachment(holder, null);
    updateProgress(holder, progress);
  }

  /**
   * Completed and not-started both hide the bar. Any other value, for example 40, is set on the
   * bar, and both the bar and the spinner are shown.
   */
  private void updateProgress(MessageViewHolder holder, int progress) {
    if (progress == AttachmentInfo.PROGRESS_COMPLETED || progress == AttachmentInfo.PROGRESS_NOT_STARTED) {
      setProgressVisible(false, holder);
    } else {
      holder.progressBar.setProgress(progress);
      setProgressVisible(true, holder);
    }
  }

  private void setProgressVisible(boolean visible, MessageViewHolder holder) {
    if (visible) {
      holder.spinner.setVisibility(View.VISIBLE);
      holder.progressBar.setVisibility(View.VISIBLE);
    } else {
      // Hiding does not touch the spinner; the image listeners hide it when loading ends.
      holder.progressBar.setVisibility(View.GONE);
    }
  }

  
  /**
   * Sizes the attachment image from the display width, minus the avatar size and a 10 dp margin,
   * plus the subclass offset. fileName is read only in mode 0, to detect a layout; when it is
   * empty, the mode falls back to square (3).
   */
  protected void layoutAttachment(MessageViewHolder holder, String fileName) {
    Display display = ((WindowManager) this.bindings.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    int maxWidth = computeMaxWidth(display.getWidth());
    ViewGroup.LayoutParams params = holder.attachmentImage.getLayoutParams();
    switch (holder.layoutMode) {
    case 0:
      Logger.debug("MessagesListAdapter handle att as unknown");
      // detect the layout from the file, falling back to square
      if (!StringUtils.isEmpty(fileName)) {
        holder.layoutMode = AttachmentLayouts.fromFile(fileName);
      } else {
        holder.layoutMode = 3;
      }
      // Runs again with the resolved mode and no file name. If detection returned 0 again, the
      // next pass falls back to square, so the recursion stops.
      layoutAttachment(holder, null);
      break;
    
    case 1:
      Logger.debug("MessagesListAdapter handle att as vertical");
      // Vertical: starts from the square size, then halves the width and sets the height to 16/9
      // of it. For example, 600 wide becomes 300 x 533.
      applySquareLayout(display, params);
      applyNarrowLayout(maxWidth, params);
      break;
    
    case 2:
      Logger.debug("MessagesListAdapter handle att as horizontal");
      // Horizontal: full max width with a 16:9 height, for example 640 x 360.
      applyWideLayout(maxWidth, params);
      break;
                     
    case 3:
      Logger.debug("MessagesListAdapter handle att as square");
      applySquareLayout(display, params);
      break;
    default:
      Logger.debug("MessagesListAdapter handle att as default");
      // Any other mode, including the -1 that audio sets, uses the max width and the avatar size
      // as the height.
      params.width = maxWidth;
      params.height = this.bindings.context.getResources().getDimensionPixelSize(R.dimen.messages_avatar_size);
      break;
    }
  }

  private void applyWideLayout(int maxWidth, ViewGroup.LayoutParams params) {
    params.width = maxWidth;
    params.height = params.width * 9 / 16;
  }

  /**
   * Example: width 1080, avatar 120 px, 10 dp at 30 px and offset 0 give 1080 - 120 - 30 + 0 =
   * 930.
   */
  private int computeMaxWidth(int width) {
    return width - this.bindings.context.getResources().getDimensionPixelSize(R.dimen.messages_avatar_size)
        - DisplayUtils.dpToPx(this.bindings.context, 10) + getWidthOffset();
  }

  private void applyNarrowLayout(int maxWidth, ViewGroup.LayoutParams params) {
    params.width /= 2;
    params.height = params.width * 16 / 9;
  }

  private void applySquareLayout(Display display, ViewGroup.LayoutParams params) {
    // Uses the shorter screen side, so the square fits in either orientation.
    int minSize = computeMaxWidth(Math.min(display.getWidth(), display.getHeight()));
    params.width = minSize;
    params.height = minSize;
  }
  
  protected void loadFile(MessageViewHolder holder, File file) {
    loadImage(holder, "file://" + file.getAbsolutePath(), false);
  }

  protected void loadImage(MessageViewHolder holder, String uri, boolean inJustDecodeBounds) {
    Logger.debug("xxx start inJustDecodeBounds");
    // Strips the scheme so layout detection sees a plain path; URIs with other schemes pass
    // through unchanged.
    String fileName = uri.replace("file://", "");
    layoutAttachment(holder, fileName);
    // The listener is tied to holder.position, so late callbacks for a recycled view are dropped.
    imageLoader.displayImage(uri, holder.attachmentImage, thumbnailOptions,
        new AttachmentImageListener(this, holder.position, holder));
  }

  protected void bindLocal(MessageViewHolder holder) {
    // Local file: hides both buttons, makes a bubble tap open the attachment, and makes the view
    // button forward to the bubble.
    setButtonsState(holder, 1);
    holder.bubble.setOnClickListener(new OpenClickListener(this));
    holder.viewButton.setOnClickListener(new BubbleClickListener(this, holder));
  }

  /**
   * Mode 1 hides both buttons. Mode 2 also makes the attachment container wrap its content. Any
   * other value changes nothing.
   */
  private void setButtonsState(MessageViewHolder holder, int downloadVisibility) {
    switch (downloadVisibility) {
    case 1:
      holder.downloadButton.setVisibility(View.GONE);
      holder.viewButton.setVisibility(View.GONE);
      break;
    case 2:
      holder.downloadButton.setVisibility(View.GONE);
      holder.viewButton.setVisibility(View.GONE);
      ViewGroup.LayoutParams params = holder.attachmentContainer.getLayoutParams();
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      break;
    }
  }
  
  protected void bindRemote(MessageViewHolder holder) {
    // Remote file: shows a centred download icon, hides the spinner, makes a bubble tap start the
    // download, and makes the download button forward to the bubble.
    setButtonsState(holder, 2);
    holder.spinner.setVisibility(View.GONE);
    holder.attachmentImage.setImageResource(R.drawable.button_attachments_download);
    holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER);
    holder.bubble.setOnClickListener(new DownloadClickListener(this));
    holder.downloadButton.setOnClickListener(new DownloadButtonClickListener(this, holder));
  }

  /**
   * Called first in bindRow; prepares the holder for the concrete attachment kind.
   */
  public abstract void bindContent(MessageViewHolder holder);
  
  /**
   * Added to the computed max width, so a negative value narrows the image.
   */
  public abstract int getWidthOffset();
  
  /**
   * Starts fetching the attachment; a bubble tap on a remote row calls it.
   */
  public abstract void download();
  
  /**
   * Shows the local attachment; a bubble tap on a local row calls it.
   */
  public abstract void open();

}
