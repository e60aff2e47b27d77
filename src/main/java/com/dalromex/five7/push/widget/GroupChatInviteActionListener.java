package com.dalromex.five7.push.widget;

/** Answers to a group chat invitation shown by push. */
public interface GroupChatInviteActionListener {
	/**
	 * The content keeps group ids as text and parses them to long.
	 */
	void onJoin(long gid);

	void onDecline(long gid);

	void onVisibilityChanged(boolean isVisible);
}
