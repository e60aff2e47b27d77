/*
 * Value object for a group chat, built either from fields already stored or from a JSON object
 * with the keys gs, go, ts and gm, where each entry in gm becomes a GroupChatMember.
 */
package com.dalromex.five7.messages.groupchat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupChat
{
	private String subject;
	private String owner;
	private String date;
	/**
	 * Untyped list whose items are GroupChatMember objects.
	 */
	private List members;
	private GroupChatStatus status;

	public GroupChat(String subject, String owner, String date,
	                 List members, GroupChatStatus status)
	{
		this.subject = subject;
		this.owner = owner;
		this.date = date;
		this.members = members;
		this.status = status;
	}

	public GroupChat(JSONObject json)
	{
		// The JSON constructor never sets status, so it stays null; on a JSON error the fields
		// read so far are kept, later ones stay null, and members may be only partly filled.
		try
		{
			// Created first, so members is an empty list rather than null even when parsing fails.
			members = new ArrayList();

			subject = json.getString("gs");
			owner = json.getString("go");
			date = json.getString("ts");

			JSONArray jsonMembers = json.getJSONArray("gm");
			for (int i = 0; i < jsonMembers.length(); i++)
			{
				JSONObject jsonMember = jsonMembers.getJSONObject(i);
				members.add(new GroupChatMember(jsonMember));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getSubject()
	{
		return subject;
	}

	public String getOwner()
	{
		return owner;
	}

	public String getDate()
	{
		return date;
	}

	public GroupChatStatus getStatus()
	{
		return status;
	}

	public List getMembers()
	{
		return members;
	}
}
