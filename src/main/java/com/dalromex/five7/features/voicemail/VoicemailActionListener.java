package com.dalromex.five7.features.voicemail;

/**
 * Told when the user removes a voicemail from the list.
 */
public interface VoicemailActionListener {

	/**
	 * Called with the messageId of the voicemail to remove.
	 */
	void onRemoveVoicemail(String messageId);
}
