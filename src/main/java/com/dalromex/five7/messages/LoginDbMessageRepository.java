package com.dalromex.five7.messages;

import android.database.Cursor;

import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageThread;
import com.jalvatra.util.Logger;

import java.util.Vector;

/**
 * LoginDbMessageRepository extends {@link DbMessageRepository} to look up,
 * delete and group messages by the login field instead of the address field.
 */
public abstract class LoginDbMessageRepository extends DbMessageRepository {
    private static final String LOGIN_ADDRESS_COLUMN = "login";

    /**
     * Query database for messages with provided login.
     * 
     * @param address the login of the messages
     * @return result list of message entries matching the search criteria
     */
    @Override
    public Vector findByAddress(String address) {
        // Matches the login exactly; unlike the base class, no scheme variants are tried.
        return queryMessages(String.format("%s = ?", LOGIN_ADDRESS_COLUMN),
                new String[] {address});
    }

    /**
     * Delete single thread with the login of its message.
     * 
     * @param thread the message thread to delete
     */
    @Override
    public void deleteThread(MessageThread thread) {
        // Uses the login of the last message, not the thread address, so all messages sharing that
        // login are deleted.
        String address = thread.getLastMessage().getLogin();
        if (address == null) {
            return;
        }

        // prepare delete criteria
        String whereClause = String.format("%s = ?", LOGIN_ADDRESS_COLUMN);
        String[] whereArgs = new String[] {address};
        // delete messages from database
        database.delete(getTableName(), whereClause, whereArgs);
    }

    /**
     * Delete message entries with the login of given message.
     * 
     * @param m the msg with login of required message collection
     */
    @Override
    public void deleteMessagesFor(HistoryMessage m) {
        String address = m.getLogin();
        if (address == null) {
            return;
        }

        // prepare delete criteria
        String whereClause = String.format("%s = ?", LOGIN_ADDRESS_COLUMN);
        String[] whereArgs = new String[] {address};
        // delete messages from database
        database.delete(getTableName(), whereClause, whereArgs);
    }

    /**
     * Get threads grouped by login.
     * 
     * <p>Retrieves distinct logins from the database based on
     * {@link #getTableName()} and {@link #getMessageType()}.
     * 
     * @return collection of threads, one per distinct login
     */
    @Override
    public Vector getThreads() {
        long st = System.currentTimeMillis();
        // Rows are grouped by login, ordered newest first. Which row's columns represent each
        // group is up to SQLite.
        Cursor c = database.query(true, getTableName(), getColumns(), null, null, LOGIN_ADDRESS_COLUMN,
                null, MESSAGE_DATE_COLUMN + " desc", null);
        Vector threads = new Vector(c.getCount());
        while (c.moveToNext()) {
            // Column 2 is login in the getColumns order; threads with a null login are skipped.
            String address = c.getString(2);
            if (address == null) {
                continue;
            }
            MessageThread thread = new MessageThread(
                    findByAddress(address), getMessageType());
            threads.add(thread);
        }
        c.close();
        Logger.debug("DbMessageRepository: fetching threads took: "
                + (System.currentTimeMillis() - st) + "ms");
        return threads;
    }
}
