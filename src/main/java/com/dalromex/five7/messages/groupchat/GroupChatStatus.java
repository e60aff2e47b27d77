package com.dalromex.five7.messages.groupchat;

/**
 * The status of the group chat.
 */
public enum GroupChatStatus
{
	/**
	 * Ordinals are stored in the database, so insert new values only at the end.
	 */
	INVALID,
	STARTED,
	ACTIVE,
	CLOSED

}
