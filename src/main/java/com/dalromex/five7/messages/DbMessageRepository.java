package com.dalromex.five7.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.util.DateFormatter;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageThread;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public abstract class DbMessageRepository {		
	/**
	 * The date column is stored as text in this format; readMessage parses it back with the same
	 * formatter.
	 */
	protected final DateFormatter dateFormat = new DateFormatter("yyyy-MM-dd HH:mm:ss");
	
	protected SQLiteDatabase database;

	/** Column which contains address field */
	protected static final String MESSAGE_ADDRESS_COLUMN = "address";

	/** Column which contains date field */
	protected static final String MESSAGE_DATE_COLUMN = "date";

	/** Column which contains body field */
	protected static final String MESSAGE_BODY_COLUMN = "body";

	/** Column which contains message status field */
	protected static final String MESSAGE_TYPE_COLUMN = "status";

	/** Column which contains attachment type field */
	protected static final String MESSAGE_ATT_TYPE_COLUMN = "att_type";

	protected static final String DELIVERY_CONFIRMATION_ID = "delivery_conf_id";

	
	protected DbMessageRepository() {
		// The database is obtained once at construction and shared by every query in the
		// repository.
		database = DatabaseHelper.getDatabase();
	}

	
	protected String[] getColumns() {
		// readMessage reads by index, so the order here must match: 0 id, 1 address, 2 login, 3
		// body, 4 status, 5 date, 6 folder, 7 att_type, 8 delivery_conf_id.
		return new String[] { "id", MESSAGE_ADDRESS_COLUMN, "login", MESSAGE_BODY_COLUMN, MESSAGE_TYPE_COLUMN, MESSAGE_DATE_COLUMN,
				"folder", MESSAGE_ATT_TYPE_COLUMN, DELIVERY_CONFIRMATION_ID };
	}
	
	/**
	 * Remove address part protocol.
	 * @param address address part containing protocol
	 * @return address without protocol part
	 */
	protected String removeSchemePrefix(String address) {
		String scheme = getProtocol() + ":";
		// Strips the prefix only at the start, e.g. with protocol "sip", "sip:bob" becomes "bob".
		if (address.startsWith(scheme)) {
			address = address.substring(scheme.length());
		}
		return address;
	}

	/**
	 * Add address part protocol.
	 * @param address address part containing protocol
	 * @return address including protocol
	 */
	protected String addSchemePrefix(String address) {
		String scheme = getProtocol() + ":";
		if (!address.startsWith(scheme)) {
			return String.format("%s%s", scheme, address);
		} else {
			return address;
		}
	}

	/**
	 * Save new message entry to the repository.
	 * 
	 * @param m Message instance to be saved
	 * 
	 * @return message instance containing ID valid for used repository
	 * 
	 * 
	 * 
	 */
	public HistoryMessage insertMessage(HistoryMessage m) {
		ContentValues cv = new ContentValues();

		cv.put(MESSAGE_ADDRESS_COLUMN, m.getAddress());
		cv.put("login", m.getLogin());
		cv.put(MESSAGE_BODY_COLUMN, m.getBody());
		cv.put(MESSAGE_TYPE_COLUMN, m.getStatus());
		// Folder is not written here, so it is left to the table default.
		cv.put(MESSAGE_DATE_COLUMN, dateFormat.formatDate(m.getDate()));
		cv.put(MESSAGE_ATT_TYPE_COLUMN, m.getAttachmentType());
		cv.put(DELIVERY_CONFIRMATION_ID, m.getConfirmationId());
		// insert returns -1 on failure, and that value is then stored as the message id.
		long id = database.insert(getTableName(), null, cv);
		m.setId(id);
		
		return m;
	}

	/**
	 * Replace existing message entry in the repository.
	 * 
	 * @param newMessage Message instance
	 * @return number of records in the repository that were affected by the
	 *         update (one or 0)
	 * 
	 * 
	 */
	public int updateMessage(HistoryMessage newMessage) {
		int count = 0;
		if (newMessage != null) {
			// prepare content values
			ContentValues cv = new ContentValues();
			cv.put(MESSAGE_ADDRESS_COLUMN, newMessage.getAddress());
			cv.put("login", newMessage.getLogin());
			cv.put(MESSAGE_BODY_COLUMN, newMessage.getBody());
			cv.put(MESSAGE_TYPE_COLUMN, newMessage.getStatus());
			cv.put(MESSAGE_ATT_TYPE_COLUMN, newMessage.getAttachmentType());
			// Uses the updated confirmation id. Date and folder are not changed by an update.
			cv.put(DELIVERY_CONFIRMATION_ID, newMessage.getConfirmationId());

			// prepare update criteria
			String whereClause = "id = ?";
			String[] whereArgs = new String[] { String.valueOf(newMessage.getId()) };

			// update message in database
			count = database.update(getTableName(), cv, whereClause, whereArgs);
		}
		return count;
	}

	/**
	 * Query repository for all message entries with specified address part.
	 * 
	 * @param address the address part of required message collection
	 * @return result list of message entries with the specified address part
	 * 
	 * 
	 */
	public Vector findByAddress(String address) {
		// prepare selection criteria
		String whereClause = String.format("%s = ? OR %s = ?", MESSAGE_ADDRESS_COLUMN, MESSAGE_ADDRESS_COLUMN);
		// Addresses may be stored with or without the scheme, so both forms are matched, e.g.
		// "bob" checks "bob" and "sip:bob".
		String[] whereArgs = new String[] { removeSchemePrefix(address), addSchemePrefix(address) };

		return queryMessages(whereClause, whereArgs);
	}

	/**
	 * Delete single message entry with specified ID from database if entry exists.
	 * 
	 * @param id the ID of message entry to delete
	 * 
	 */
	public void deleteMessageById(long id) {
		// prepare delete criteria
		String whereClause = "id = ?";
		String[] whereArgs = new String[] { String.valueOf(id) };
		// delete messages from database
		database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * Delete single thread with specified address part.
	 * 
	 * @param thread the message thread to delete
	 * 
	 * 
	 */
	public void deleteThread(MessageThread thread) {
		String address = thread.getAddress();
		if (address == null)
			return;

		// prepare delete criteria
		String whereClause = String.format("%s = ? OR %s = ?", MESSAGE_ADDRESS_COLUMN, MESSAGE_ADDRESS_COLUMN);
		String[] whereArgs = new String[] { removeSchemePrefix(address), addSchemePrefix(address) };
		// delete messages from database
		database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * Delete message entries with specified address part.
	 * 
	 * @param m the msg with address part of required message collection
	 * 
	 */
	public void deleteMessagesFor(HistoryMessage m) {
		String address = m.getAddress();
		if (address == null)
			return;

		// prepare delete criteria
		String whereClause = String.format("%s = ? OR %s = ?", MESSAGE_ADDRESS_COLUMN, MESSAGE_ADDRESS_COLUMN);
		String[] whereArgs = new String[] { removeSchemePrefix(address), addSchemePrefix(address) };
		// delete messages from database
		database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * Get threads from received message entries.
	 * 
	 * <p>
	 * Retrieves distinct addresses from the database based on
	 * {@link #getTableName()} and {@link #getMessageType()}.
	 * 
	 * @return collection of threads, one per distinct address
	 * 
	 * 
	 */
	public Vector getThreads() {
		long st = System.currentTimeMillis();
		Cursor c = database.query(true, getTableName(), getColumns(), null, null, MESSAGE_ADDRESS_COLUMN, null,
				MESSAGE_DATE_COLUMN + " desc", null);
		// Grouping by address plus distinct yields one row per address, newest first, so threads
		// come out newest first.
		Vector threads = new Vector(c.getCount());
		while (c.moveToNext()) {
			String address = c.getString(1);
			if (address == null)
				continue;
			// One query per address, so loading all threads costs N+1 queries.
			MessageThread thread = new MessageThread(findByAddress(address), getMessageType());
			threads.add(thread);
		}
		c.close();
		Logger.debug("DbMessageRepository: fetching threads took: " + (System.currentTimeMillis() - st) + "ms");
		return threads;
	}

	
	public HistoryMessage findByDeliveryConfId(String confId) {
		HistoryMessage message = null;
		// Only the exact id matches.
		String whereClause = DELIVERY_CONFIRMATION_ID + " = ?";
		String[] whereArgs = { confId };
		Cursor c = database.query(true, getTableName(), getColumns(), whereClause, whereArgs, null, null, null, null);
		if (c.moveToFirst()) {
			message = readMessage(c);
			c.close();
		} else {
			c.close();
		}
		return message;
	}

	/**
	 * Get result collection of message entries matching specified criteria.
	 * 
	 * 
	 * 
	 * 
	 */
	protected Vector queryMessages(String whereClause, String[] whereArgs) {
		// prepare result placeholder
		long st = System.currentTimeMillis();
		// Messages come out oldest first, which is the reverse of the thread order.
		Cursor c = database.query(true, getTableName(), getColumns(), whereClause, whereArgs, null, null, MESSAGE_DATE_COLUMN
				+ " asc", null);
		Vector messages = new Vector(c.getCount());
		while (c.moveToNext()) {
			messages.add(readMessage(c));
		}
		c.close();

		Logger.debug(String.format("DbMessageRepository: fetching %s : %s - %d ms", whereClause, Arrays.toString(whereArgs),
				(System.currentTimeMillis() - st)));
		return messages;
	}
	
	protected HistoryMessage readMessage(Cursor c) {
		// get date field from database
		Date date = null;
		try {
			// A date that fails to parse is logged and left null rather than aborting the whole
			// read.
			date = dateFormat.parseDate(c.getString(5));
		} catch (ParseException ex) {
			Logger.logException(ex);
		}
		// create Message instance and fill it with values from database query
		HistoryMessage message = new TextMessageEntry(c.getLong(0), getMessageType(), c.getString(1), c.getString(2), c.getString(3), date,
				c.getInt(4), c.getString(6), c.getInt(7), c.getString(8));

		return message;
	}

	/** Gets name of table within database which contains required data. */
	protected abstract String getTableName();

	/** Gets type or protocol id associated with messages of this repository. */
	protected abstract int getMessageType();
	
	/** The protocol handled by this message repository. Used to apply/remove protocol scheme from message address part. */
	protected abstract String getProtocol();
}
