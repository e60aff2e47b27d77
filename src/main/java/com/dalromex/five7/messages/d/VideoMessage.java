/*
 * Shows a video message. A local file gets a generated thumbnail. An incoming video with no local
 * file gets the remote bind so it can be downloaded. download and open hand off to
 * SaveAttachmentTask and to a system viewer. Thumbnails are cached next to the video as separate
 * files. A missing thumbnail is built on its own thread and shown through the bindings handler
 * once it is written.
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
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Logger;

import java.io.File;

public class VideoMessage extends AttachmentRow {
	
	protected VideoMessage(HistoryMessage message, AdapterBindings bindings) {
		super(message, bindings);
	}

	@Override
	public int getWidthOffset() {
		return 0;
	}

	@Override
	public void showPlaceholder(View view) {
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.text.setVisibility(View.GONE);
		holder.attachmentContainer.setVisibility(View.VISIBLE);

		holder.attachmentImage.setImageResource(R.drawable.background_attachments);

		holder.downloadButton.setVisibility(View.GONE);
		holder.viewButton.setVisibility(View.GONE);

		ViewGroup.LayoutParams bubbleLayoutParams = holder.bubble.getLayoutParams();
		bubbleLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void download() {
		// The argument order (id, URL, file name) must match what
		// SaveAttachmentTask.saveAttachment reads.
		new SaveAttachmentTask(this).execute(new String[]{String.valueOf(attachmentId), attachment.getUrl(), fileName});
	}

	@Override
	public void open() {
		openVideo();
	}
	
	@Override
	public void bindContent(MessageViewHolder holder) {
		fillVideo(holder);
	}
	
	private void openVideo() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Files are opened from the fixed attachments folder by name, using a video wildcard type
		// so any installed player can take the intent.
		Uri uri = Uri.parse("file:///sdcard/Vippie/attachments/" + fileName);
		Logger.debug("MessagesList: open video" + uri);
		intent.setDataAndType(uri, "video/*");
		bindings.context.startActivity(intent);
	}

	private void fillVideo(MessageViewHolder holder) {
		holder.layoutMode = 3;
		holder.attachmentImage.setBackgroundResource(R.drawable.bck_video);
		holder.attachmentImage.setImageResource(android.R.color.transparent);
		
		// An outgoing video whose file is missing gets neither bind, so it only shows the video
		// background set above.
		final File file = new File("/sdcard/Vippie/attachments/", fileName);
		if (file.exists()) {
			bindLocal(holder);
			loadThumbnail(holder, file);
		} else if (!getMessage().isOutgoing()) {
			bindRemote(holder);
		}
	}
	
	private void loadThumbnail(MessageViewHolder holder, File videoFile) {
		final File thumbFile = thumbFileFor(videoFile);
		Logger.debug("MessagesListAdapter: video thumb file: " + thumbFile);
		// A thumbnail that is already on disk is shown directly. Only a missing one triggers
		// generation.
		if (thumbFile.exists()) {
			showThumbnail(holder, thumbFile);
		} else {
			generateThumbnail(holder, videoFile, thumbFile);
		}
	}
	
	/**
	 * Package-private so that ThumbnailCallback can call it once a background task has written the
	 * file.
	 */
	final void showThumbnail(MessageViewHolder holder, File thumbFile) {
		final String uri = "file://" + thumbFile.getAbsolutePath();
		imageLoader.displayImage(uri, holder.attachmentImage, defaultOptions,
									new ThumbnailLoadListener(this, holder.position, holder));
	}
	
	private void generateThumbnail(MessageViewHolder holder, File videoFile, File destFile) {
		final AttachmentType type = AttachmentType.fromBody(getMessage().getBody());
		final Integer serverType = VippieApplication.getSipManager().getAttachmentManager().getTransferState(AttachmentInfo.getTransferId(type));
		Logger.debug("MessagesListAdapter: getThumbForVideoFile: " + serverType);
		// A thumbnail is made only when the transfer is downloaded or uploaded. In any other state
		// the row keeps its plain video background.
		if (serverType == AttachmentInfo.STATE_DOWNLOADED || serverType == AttachmentInfo.STATE_UPLOADED) {
			// Every bind that reaches this point starts a new thread, even for the same file.
			new Thread(new ThumbnailTask(this, videoFile, destFile, holder)).start();
		}
	}

	private File thumbFileFor(File videoFile) {
		final File parent = videoFile.getParentFile();
		String baseName = videoFile.getName();
		final int pos = baseName.lastIndexOf(".");
		// pos > 0 strips the extension but keeps a leading dot. For example, clip.mp4 gives
		// _thumbclip, and .hidden stays whole as _thumb.hidden.
		if (pos > 0) {
			baseName = baseName.substring(0, pos);
		}
		// The thumbnail sits in the video's folder with the name "_thumb" plus the base name, and
		// it has no extension.
		return new File(parent + File.separator + "_thumb" + baseName);
	}
	
}
