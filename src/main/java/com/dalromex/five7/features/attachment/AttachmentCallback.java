package com.dalromex.five7.features.attachment;

/**
 * Upload, download and recording events of the attachment manager.
 */
public interface AttachmentCallback {
	void onAttachmentReady(int status);

	/**
	 * Progress runs from 0 to 99. Completion is reported through onAttachmentReady.
	 */
	void onProgressChanged(Long attachmentId, int progress);

	void onRecordingStopped(boolean success);
}
