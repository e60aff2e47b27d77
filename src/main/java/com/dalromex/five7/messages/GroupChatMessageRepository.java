/*
 * Stores group chat messages as MessageEvent rows in the group_chat_messages table, keyed by chat
 * id instead of peer address. insertMessage writes a MessageEvent's fields, readMessage rebuilds
 * one from a cursor by the fixed column positions of getColumns, and findByAddress and getThreads
 * query by chat_id so each group forms one thread.
 */
package com.dalromex.five7.messages;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalromex.five7.sip.GroupMessageType;
import com.jalvatra.history.GroupChatThread;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageEvent;
import com.jalvatra.history.MessageThread;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class GroupChatMessageRepository extends LoginMessageRepository {
  @Override
  protected String[] getColumns() {
    // readMessage reads by these positions, so reordering this array would mismatch every field it
    // reads.
    return new String[] {
    /* 00 */"id",
        /* 01 */"chat_id",
        /* 02 */"address",
        /* 03 */"body",
        /* 04 */"status",
        /* 05 */"date",
        /* 06 */"folder",
        /* 07 */"att_type",
        /* 08 */"delivery_conf_id",
        /* 09 */"login",
        /* 10 */"chat_message_type", };
  }

  @Override
  protected String getTableName() {
    return "group_chat_messages";
  }

  @Override
  protected int getMessageType() {
    // Passed as the thread type to every GroupChatThread built in getThreads.
    return 2;
  }

  @Override
  protected String getProtocol() {
    return "";
  }

  @Override
  public HistoryMessage insertMessage(HistoryMessage m) {
    // Callers must pass a MessageEvent; any other HistoryMessage fails this cast with
    // ClassCastException.
    MessageEvent me = (MessageEvent)m;
    ContentValues values = new ContentValues();
    values.put("chat_id", me.getPeerId());
    // Stored as the enum ordinal and read back by index, so the GroupMessageType order must stay
    // stable for existing rows.
    values.put("chat_message_type", me.getType().ordinal());
    values.put("address", m.getAddress());
    values.put("login", m.getLogin());
    values.put("body", m.getBody());
    values.put("status", m.getStatus());
    values.put("date", dateFormat.formatDate(m.getDate()));
    values.put("att_type", m.getAttachmentType());
    values.put("delivery_conf_id", m.getConfirmationId());
    // The row id returned by the insert becomes the message id on the same object that is
    // returned.
    m.setId(database.insert(getTableName(), null, values));
    return m;
  }

  @Override
  public void deleteThread(MessageThread t) {
    // Removes every stored message of the group in one statement keyed on its numeric group id as
    // text.
    GroupChatThread gct = (GroupChatThread)t;
    String chatId = String.valueOf(gct.getGroupId());
    if (chatId != null) {
      String where = String.format("%s = ?", "chat_id");
      String whereArgs[] = new String[]{chatId};
      database.delete(getTableName(), where, whereArgs);
    }
  }

  @Override
  public Vector findByAddress(String address) {
    // The argument is matched against chat_id, so callers pass the group id as text, e.g. "42".
    String where = String.format("%s = ?", "chat_id");
    String whereArgs[] = new String[] { address };
    return queryMessages(where, whereArgs);
  }

  @Override
  protected HistoryMessage readMessage(Cursor cursor) {
    Date date = null;
    try {
      // On a parse failure the date stays null and the message is still built and returned.
      date = dateFormat.parseDate(cursor.getString(5));
    }
    catch(ParseException e) {
      Logger.debug(e);
    }
    return new MessageEvent(
        cursor.getLong(0),
        cursor.getLong(1),
        GroupMessageType.values()[cursor.getInt(10)],
        cursor.getString(2), cursor.getString(9), cursor.getString(3),
        date, cursor.getInt(4), cursor.getInt(7), cursor.getString(8)
    );
  }

  @Override
  public Vector getThreads() {
    long ts = System.currentTimeMillis();
    // Distinct query grouped by chat_id, giving one row per chat ordered by the date column
    // descending.
    Cursor cursor = database.query(true,
        getTableName(), getColumns(), null, null, "chat_id", null, "date desc", null);
    int count = cursor.getCount();
    Vector result = new Vector(count);
    while (cursor.moveToNext()) {
      String chatId = cursor.getString(1);
      // Rows with a null chat id are skipped; each other chat costs one more query through
      // findByAddress.
      if (chatId != null) {
        Vector messages = findByAddress(chatId);
        result.add(new GroupChatThread(messages, getMessageType()));
      }
    }
    cursor.close();
    Logger.debug("DbMessageRepository: fetching threads took: "
                         + (System.currentTimeMillis() - ts) + "ms");

    return result;
  }

}
