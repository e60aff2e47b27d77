package com.dalromex.five7.push.widget;

/** Actions of the voicemail push content. */
public interface VoicemailActionListener {
	/**
	 * text receives the contact's address in its plus form.
	 */
	void onVoicemail(int openOption, String text);

	void onCall(String caller, String address);

	void onMessage(String caller, String address);
}
