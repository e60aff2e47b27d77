package com.dalromex.five7.push.widget;

/** Actions of the message push contents. */
public interface MessageActionListener {
	void onOpenMessages(int openOption, String address, String id);

	/**
	 * message is the reply box text as typed, not trimmed.
	 */
	void onReply(String caller, String fromAddress, String message);

	void onCall(String caller, String address);

	void onVideoCall(String caller, String address);

	/** The user touched the content: the screen stays open. */
	void onInteract();
}
