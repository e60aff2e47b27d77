package com.dalromex.five7.messages.d;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs off the UI thread. It writes a MINI_KIND frame as JPEG at quality 90 to thumbFile, then
 * hands display back to the handler.
 */
class ThumbnailTask implements Runnable {

	final VideoMessage video;
	final File file;
	final File thumbFile;
	final MessageViewHolder holder;
	
	ThumbnailTask(VideoMessage video, File file, File thumbFile, MessageViewHolder holder) {
		this.video = video;
		this.file = file;
		this.thumbFile = thumbFile;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		Logger.debug("MessagesListAdapter: obtain bitmap for video thumb");
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile)) {
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    thumbFile.delete();
		}
		// Posted whether or not the write succeeded. A failed write is printed and its file
		// removed, so a later bind tries again.
		video.bindings.handler.post(new ThumbnailCallback(this));
	}
	
}
