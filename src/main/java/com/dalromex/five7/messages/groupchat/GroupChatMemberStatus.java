/*
 * Member status with a one-letter code as read from JSON; fromCode compares codes ignoring case,
 * so "J" and "j" both give JOINED, and it returns null for a null or unknown code.
 */
package com.dalromex.five7.messages.groupchat;

/**
 * Status of a group chat member.
 */
public enum GroupChatMemberStatus
{
	JOINED("j"),
	WAITING("w"),
	LEFT("l"),
	DELETED("d");

	private String code;

	private GroupChatMemberStatus(String code)
	{
		this.code = code;
	}

	public static GroupChatMemberStatus fromCode(String code)
	{
		if (code != null)
		{
			for (GroupChatMemberStatus groupChatMemberStatus : GroupChatMemberStatus
					.values())
			{
				if (code.equalsIgnoreCase(groupChatMemberStatus.code))
				{
					return groupChatMemberStatus;
				}
			}
		}
		return null;
	}
}
