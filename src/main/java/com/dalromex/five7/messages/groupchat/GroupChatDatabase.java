/*
 * Stores group chats in the group_chat_groups table of the shared database, keyed by chat_id, and
 * passes member rows to GroupChatMemberDatabase. save looks for an existing row. If one exists it
 * updates it, keeping the stored status and syncing members; otherwise it inserts the chat with
 * status INVALID plus all its members. Status is stored as the ordinal of GroupChatStatus, so
 * reordering that enum changes what saved rows mean. Reads rebuild a GroupChat from the row
 * together with its member rows.
 */
package com.dalromex.five7.messages.groupchat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.five7.DatabaseHelper;

import java.util.List;

public class GroupChatDatabase
{
	private final SQLiteDatabase database;
	private GroupChatMemberDatabase memberDb;

	public GroupChatDatabase()
	{
		database = DatabaseHelper.getDatabase();
		memberDb = new GroupChatMemberDatabase();
	}

	private String[] getColumns()
	{
		int index = 0;
		// Order matters: queryOne reads subject, owner, date and status by index 1 to 4.
		String[] columns = new String[5];
		columns[index++] = "chat_id";
		columns[index++] = "subject";
		columns[index++] = "owner";
		columns[index++] = "date";
		columns[index] = "status";

		return columns;
	}

	private String getTableName()
	{
		return "group_chat_groups";
	}

	public void save(long chatId, GroupChat groupChat)
	{
		GroupChat dbGroupChat = queryByChatId(String.valueOf(chatId));
		if (dbGroupChat != null)
		{
			update(chatId, groupChat);
		}
		else
		{
			insert(chatId, groupChat);
		}
	}

	public void updateStatus(long chatId, GroupChatStatus status)
	{
		GroupChat dbGroupChat = queryByChatId(String.valueOf(chatId));
		ContentValues values = new ContentValues();
		// When no row exists, a row with only chat_id and status is inserted, leaving subject,
		// owner and date unset until a later save fills them in.
		values.put("status", status.ordinal());
		if (dbGroupChat != null)
		{
			database.update(getTableName(), values, "chat_id = ?",
					new String[] {String.valueOf(chatId)});
		}
		else
		{
			values.put("chat_id", chatId);
			database.insert(getTableName(), null, values);
		}
	}

	public GroupChat getGroupChat(long chatId)
	{
		return queryByChatId(String.valueOf(chatId));
	}

	public GroupChatStatus getStatus(long chatId)
	{
		GroupChat dbGroupChat = queryByChatId(String.valueOf(chatId));
		// A missing chat reports INVALID, the same value that new inserts receive.
		return (dbGroupChat != null) ? dbGroupChat.getStatus() : GroupChatStatus.INVALID;
	}

	public GroupChat queryByChatId(String chatId)
	{
		return queryOne(String.format("%s = ?", "chat_id"),
				new String[] {chatId});
	}

	public void delete(long chatId)
	{
		// When no group row exists for the id, nothing is deleted, member rows included.
		GroupChat groupChat = getGroupChat(chatId);
		if (groupChat != null)
		{
			String where = String.format("%s = ?", "chat_id");
			String[] args = new String[] {String.valueOf(chatId)};
			database.delete(getTableName(), where, args);
			memberDb.delete(chatId);
		}
	}

	public List getMembers(long chatId)
	{
		return memberDb.queryByChatId(String.valueOf(chatId));
	}

	private GroupChat queryOne(String where, String[] args)
	{
		Cursor cursor = database.query(true, getTableName(), getColumns(),
				where, args, null, null, null, null);

		GroupChat groupChat = null;
		// Only the first matching row is used.
		if (cursor.moveToNext())
		{
			// The member query reuses the same where clause and args, which works because both
			// tables name the column chat_id.
			groupChat = new GroupChat(cursor.getString(1),
					cursor.getString(2), cursor.getString(3), memberDb.queryList(
							where, args), GroupChatStatus.values()[cursor.getInt(4)]);
		}
		cursor.close();
		return groupChat;
	}

	private void update(long chatId, GroupChat groupChat)
	{
		if (groupChat != null)
		{
			ContentValues values = new ContentValues();
			values.put("chat_id", chatId);
			values.put("subject", groupChat.getSubject());
			values.put("owner", groupChat.getOwner());
			values.put("date", groupChat.getDate());
			// The stored status is read back, so an update never changes it; status changes go
			// only through updateStatus.
			values.put("status", getStatus(chatId).ordinal());
			database.update(getTableName(), values, "chat_id = ?", new String[] { String.valueOf(chatId) });

			memberDb.syncMembers(chatId, groupChat);
		}
	}

	private void insert(long chatId, GroupChat groupChat)
	{
		if (groupChat != null)
		{
			ContentValues values = new ContentValues();
			values.put("chat_id", chatId);
			values.put("subject", groupChat.getSubject());
			values.put("owner", groupChat.getOwner());
			values.put("date", groupChat.getDate());
			// New groups start as INVALID, whatever status the passed object holds.
			values.put("status", GroupChatStatus.INVALID.ordinal());
			database.insert(getTableName(), null, values);

			memberDb.insertAll(chatId, groupChat.getMembers());
		}
	}
}
