/*
 * Stores group chat members in the group_chat_members table, one row per chat_id and login, with
 * status stored as the GroupChatMemberStatus ordinal. insert and insertAll add rows, and queryList
 * rebuilds members from matching rows. syncMembers reconciles a chat's stored members with a new
 * list: it inserts new logins, rewrites known ones, and marks missing ones DELETED instead of
 * removing them. delete removes every row of a chat.
 */
package com.dalromex.five7.messages.groupchat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.five7.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupChatMemberDatabase
{
	private final SQLiteDatabase database;

	public GroupChatMemberDatabase()
	{
		database = DatabaseHelper.getDatabase();
	}

	private String[] getColumns()
	{
		int index = 0;
		// queryList reads login, name, date and status by index 1 to 4, so this order must stay as
		// it is.
		String[] columns = new String[5];
		columns[index++] = "chat_id";
		columns[index++] = "login";
		columns[index++] = "name";
		columns[index++] = "date";
		columns[index] = "status";

		return columns;
	}

	private String getTableName()
	{
		return "group_chat_members";
	}

	public void insertAll(long chatId, List members)
	{
		// The untyped list must hold only GroupChatMember items, or the cast inside next() throws
		// ClassCastException.
		for (Iterator<GroupChatMember> iterator = members.iterator(); iterator
				.hasNext();)
		{
			GroupChatMember member = iterator.next();
			insert(chatId, member);
		}
	}

	public void insert(long chatId, GroupChatMember member)
	{
		ContentValues values = new ContentValues();
		values.put("chat_id", chatId);
		values.put("login", member.getLogin());
		values.put("name", member.getName());
		values.put("date", member.getDate());
		// The member's status must not be null, because its ordinal is what gets stored.
		values.put("status", member.getStatus().ordinal());
		database.insert(getTableName(), null, values);
	}

	private void save(long chatId, GroupChatMember member)
	{
		// Passing a null status keeps the member's own status.
		update(chatId, member, null);
	}

	private void update(long chatId, GroupChatMember member, GroupChatMemberStatus status)
	{
		ContentValues values = new ContentValues();
		values.put("chat_id", chatId);
		values.put("login", member.getLogin());
		values.put("name", member.getName());
		values.put("date", member.getDate());
		values.put("status", (status != null) ? status.ordinal() : member.getStatus().ordinal());
		// Rows are matched on both chat_id and login; when no row matches, nothing is written.
		database.update(getTableName(), values, "chat_id = ? AND login = ?",
				new String[] {String.valueOf(chatId), member.getLogin()});
	}

	private void saveAll(long chatId, List members)
	{
		for (Iterator<GroupChatMember> iterator = members.iterator(); iterator
				.hasNext();)
		{
			GroupChatMember member = iterator.next();
			save(chatId, member);
		}
	}

	private void updateAll(long chatId, List members, GroupChatMemberStatus status)
	{
		for (Iterator<GroupChatMember> iterator = members.iterator(); iterator
				.hasNext();)
		{
			GroupChatMember member = iterator.next();
			update(chatId, member, status);
		}
	}

	/**
	 * Used to update an existing group in the database whose members may have
	 * changed.
	 */
	public void syncMembers(long chatId, GroupChat groupChat)
	{
		// Example: stored a and b with new members b and c give insertList c, saveList b and
		// deleteList a; matching uses GroupChatMember.equals, so only logins count.
		List dbList = queryByChatId(String.valueOf(chatId));
		List insertList = new ArrayList(groupChat.getMembers());
		List saveList = new ArrayList(groupChat.getMembers());
		List deleteList = new ArrayList(dbList);
		insertList.removeAll(dbList);
		// retainAll keeps the objects from the new list, so their names, dates and statuses
		// overwrite the stored ones.
		saveList.retainAll(dbList);
		deleteList.removeAll(groupChat.getMembers());
		insertAll(chatId, insertList);
		saveAll(chatId, saveList);
		// Removed members stay in the table with status DELETED, so later queries still return
		// them.
		updateAll(chatId, deleteList, GroupChatMemberStatus.DELETED);
	}

	public List queryByChatId(String chatId)
	{
		return queryList(String.format("%s = ?", "chat_id"),
				new String[] {chatId});
	}

	public List queryList(String where, String[] args)
	{
		Cursor cursor = database.query(true, getTableName(), getColumns(),
				where, args, null, null, null, null);

		List list = new ArrayList(cursor.getCount());
		while (cursor.moveToNext())
		{
			// A stored ordinal outside GroupChatMemberStatus.values() throws, so saved rows depend
			// on the enum's order.
			list.add(new GroupChatMember(cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					GroupChatMemberStatus.values()[cursor.getInt(4)]));
		}
		cursor.close();
		return list;
	}

	public void delete(long chatId)
	{
		String where = String.format("%s = ?", "chat_id");
		String[] args = new String[] {String.valueOf(chatId)};
		database.delete(getTableName(), where, args);
	}
}
