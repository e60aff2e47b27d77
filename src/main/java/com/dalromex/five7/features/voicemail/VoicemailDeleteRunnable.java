package com.dalromex.five7.features.voicemail;

/**
 * Deletes one voicemail on the server off the UI thread.
 */
class VoicemailDeleteRunnable implements Runnable {
	final String messageId;

	VoicemailDeleteRunnable(String messageId) {
		this.messageId = messageId;
	}

	@Override
	public void run() {
		// Blocks this thread until the server answers or the request fails.
		MainVoicemailActivity.deleteOnServer(messageId);
	}
}
