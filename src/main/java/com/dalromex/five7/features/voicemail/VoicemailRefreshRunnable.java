package com.dalromex.five7.features.voicemail;

/**
 * Shows a newly received voicemail list on the screen, if it is open.
 */
class VoicemailRefreshRunnable implements Runnable {

	@Override
	public void run() {
		// Runs on the main looper. Does nothing when no voicemail screen is resumed.
		MainVoicemailActivity.refreshVisible();
	}
}
