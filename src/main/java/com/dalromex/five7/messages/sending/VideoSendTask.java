/*
 * Uploads a video attachment as MP4 on a background thread after first merging the source into a
 * temporary file, then reports through its SendCallback.
 */
package com.dalromex.five7.messages.sending;

import android.net.Uri;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.jalvatra.history.HistoryMessage;

import java.io.File;

public class VideoSendTask extends AttachmentSendTask {
	
	public VideoSendTask(int messageId, SendCallback callback) {
		super(messageId, callback);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return uploadVideo((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((String[]) result);
	}
	
	// Copies the video into a temporary file, then uploads it and builds its history entry
	protected String[] uploadVideo(String... params) {
		// The temporary file gets a freshly generated name in a fixed attachments folder; its id,
		// not the source's, names the history entry.
		Uri tempMediaUri = Uri.fromFile(new File("/sdcard/Vippie/attachments/", AttachmentInfo.generateFileName() + ".mp4"));
		boolean merged = AttachmentInfo.mergeMedia(params[0], tempMediaUri.getPath());
		String[] returnResult;
		
		if (merged) {
			String fileName = AttachmentInfo.buildFileName(Long.parseLong(AttachmentInfo.getFileId(tempMediaUri.getPath())), 1, ".mp4");
			HistoryMessage msg = buildMessage(fileName, params);
			// The merged temporary file is uploaded, not params[0].
			String result = VippieApplication.getSipManager().getAttachmentManager().upload(tempMediaUri.getPath(), params[1], "video/mp4");
			
			returnResult = new String[] { result, msg.getConfirmationId(), msg.getPrefix() };
		} else {
			// A failed merge skips the upload; "-1" has length 2, so handleResult routes this to
			// onFailure with an empty confirmation id.
			returnResult = new String[] { "-1", "", "" };
		}

		return returnResult;
	}

	protected void handleResult(String[] result) {
		super.onPostExecute(null);

		if(result[0].length() > 3) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
