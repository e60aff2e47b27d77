/*
 * Copy of a member that, at construction, looks up a contact by the member's name and caches the
 * contact's id and name. When no contact is found it falls back to id -1 and the member's own
 * name.
 */
package com.dalromex.five7.messages.groupchat;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.contacts.ContactGroup;

/**
 * A group chat member with a cache of the member's contact details.
 */
public class ResolvedGroupChatMember extends GroupChatMember
{
	private long chatId;
	private String displayName;

	public ResolvedGroupChatMember(GroupChatMember groupChatMember)
	{
		super(groupChatMember.getLogin(), groupChatMember.getName(),
				groupChatMember.getDate(), groupChatMember.getStatus());
		loadCache();
	}

	private void loadCache()
	{
		applyContact(VippieApplication.getContactStore().findContactByUri(getName(), true));
	}

	private void applyContact(ContactGroup contactGroup)
	{
		// A contact whose id is -1 counts as not found.
		if (contactGroup != null && contactGroup.getId() != -1)
		{
			// getChatId returns this contact id, not a group chat id.
			chatId = contactGroup.getId();
			displayName = contactGroup.getName();
		}
		else
		{
			chatId = -1;
			displayName = getName();
		}
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public long getChatId()
	{
		return chatId;
	}

}
