/*
 * Uploads an audio attachment on a background thread and reports the result array to its
 * SendCallback back on the main thread.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.jalvatra.history.HistoryMessage;

public class AudioSendTask extends AttachmentSendTask {
	
	public AudioSendTask(int messageId, SendCallback callback) {
		super(messageId, callback);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return uploadAudio((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((String[]) result);
	}
	
	// Uploads the audio file and builds its history entry
	protected String[] uploadAudio(String... params) {
		// Type code 2 marks audio, matching the 0/1/2 mapping in MessageSenderBase.sendMessage;
		// the id taken from params[0] names the entry.
		String fileName = AttachmentInfo.buildFileName(Long.parseLong(AttachmentInfo.getFileId(params[0])), 2, ".3gp");
		HistoryMessage msg = buildMessage(fileName, params);
		String result = VippieApplication.getSipManager().getAttachmentManager().upload(params[0], params[1], "audio/mpeg");
		
		return new String[] { result, msg.getConfirmationId(), msg.getPrefix() };
	}

	protected void handleResult(String[] result) {
		super.onPostExecute(null);

		// An upload result of three characters or fewer counts as failure, so "-1" (length 2) goes
		// to onFailure.
		if(result[0].length() > 3) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
