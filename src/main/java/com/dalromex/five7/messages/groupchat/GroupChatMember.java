/*
 * Describes one member of a group chat by login, name, date and status. It is built either from
 * plain values, with WAITING as the default status, or from a JSON object with the keys l, dn, ts
 * and s. Equality and hash use only the login, so list operations such as removeAll in
 * GroupChatMemberDatabase match the same login across different names, dates or statuses.
 */
package com.dalromex.five7.messages.groupchat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member includes all persisted data from our database.
 */
public class GroupChatMember
{
	private String login;
	private String name;
	private String date;
	private GroupChatMemberStatus status;

	public GroupChatMember(String login, String name, String date)
	{
		this.login = login;
		this.name = name;
		this.date = date;
		this.status = GroupChatMemberStatus.WAITING;
	}

	public GroupChatMember(String login, String name, String date,
			GroupChatMemberStatus status)
	{
		this(login, name, date);
		this.status = status;
	}

	public GroupChatMember(JSONObject json)
	{
		try
		{
			this.login = json.getString("l");
			this.name = json.getString("dn");
			this.date = json.getString("ts");
			// fromCode returns null for an unknown or missing code, so status can end up null; a
			// JSON error also leaves the fields after it null.
			this.status = GroupChatMemberStatus.fromCode(json.getString("s"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getLogin()
	{
		return login;
	}

	public String getName()
	{
		return name;
	}

	public String getDate()
	{
		return date;
	}

	public GroupChatMemberStatus getStatus()
	{
		return status;
	}

	@Override
	public String toString()
	{
		return login;
	}

	/**
	 * Member equality is based on the login.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For example, a null login hashes to 31 * 1 + 0 = 31, in line with equals treating two
		// null logins as equal.
		result = prime * result + ((login == null) ? 0 : login.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requiring the exact same class means a ResolvedGroupChatMember never equals a plain
		// GroupChatMember with the same login.
		if (getClass() != obj.getClass())
			return false;
		GroupChatMember other = (GroupChatMember) obj;
		if (login == null)
		{
			if (other.login != null)
				return false;
		}
		else if (!login.equals(other.login))
			return false;
		return true;
	}
}
