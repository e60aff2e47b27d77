/*
 * Uploads an image attachment as JPEG on a background thread and passes the result array to its
 * SendCallback once back on the main thread.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.jalvatra.history.HistoryMessage;

public class ImageSendTask extends AttachmentSendTask {
	
	public ImageSendTask(int messageId, SendCallback callback) {
		super(messageId, callback);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return uploadImage((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((String[]) result);
	}
	
	// Uploads the image file and builds its history entry
	protected String[] uploadImage(String... params) {
		// Type code 0 marks an image, as in MessageSenderBase.sendMessage; the history entry is
		// built before the upload, so its confirmation id exists even if the upload fails.
		String fileName = AttachmentInfo.buildFileName(Long.parseLong(AttachmentInfo.getFileId(params[0])), 0, ".jpg");
		HistoryMessage msg = buildMessage(fileName, params);
		String result = VippieApplication.getSipManager().getAttachmentManager().upload(params[0], params[1], "image/jpeg");
		
		return new String[] { result, msg.getConfirmationId(), msg.getPrefix() };
	}

	protected void handleResult(String[] result) {
		super.onPostExecute(null);

		// Failure is any upload result under four characters.
		if(result[0].length() > 3) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
