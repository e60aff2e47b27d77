package com.dalromex.five7.features.avatar;

/**
 * Told how a SIP-side task (registration, avatar download) goes.
 */
public interface SipEventListener {

	/**
	 * Called on whatever thread runs the task, such as the avatar fetch thread.
	 */
	void onSuccess();

	void onFailure(String reason);

	void onProgress(String message);
}
