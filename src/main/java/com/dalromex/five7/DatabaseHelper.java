/*
 * Owns the app's single SQLite database, named "data" at schema version 14, as a static handle
 * opened once by open and cleared by closeDatabase. New files get all ten tables from
 * createTables. Upgrades from version 10 or later run stepwise schema statements in one
 * transaction, while older versions or any failed step drop and rebuild every table, discarding
 * stored rows.
 */
package com.dalromex.five7;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvatra.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Private: instances are made only by open, which keeps just the writable database.
	 */
	private DatabaseHelper(Context context) {
		super(context, "data", null, 14);

	}

	/**
	 * Called by SQLiteOpenHelper when the database file is first created.
	 */
	public void onCreate(SQLiteDatabase db) {
		createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Logger.debug(String.format("VippieDatabase - onUpgrade: %d -> %d", oldVersion, newVersion));
		// Stays true unless every upgrade step commits, so versions below 10 and failed upgrades
		// both end in a full rebuild.
		boolean recreate = true;
		if (oldVersion >= 10) {
			try {
				db.beginTransaction();
				upgradeTables(db, oldVersion, newVersion);
				db.setTransactionSuccessful();
				recreate = false;
				Logger.debug("VippieDatabase - onUpgrade successful!");
			} catch (Exception e) {
				Logger.error("VippieDatabase - Error while upgrading database - recreate needed");
			} finally {
				// Without setTransactionSuccessful, ending the transaction rolls back the partial
				// steps before the rebuild runs.
				if (db.inTransaction()) db.endTransaction();
			}
		}
		if (recreate) {
			recreateTables(db);
		}

	}

	private static void recreateTables(SQLiteDatabase db) {
		Logger.info("VippieDatabase - recreating database");
		dropTables(db);
		createTables(db);
	}

	/**
	 * Each step runs when oldVersion is at or below its threshold and newVersion is above it, so a
	 * jump covers every later step. Example: 12 to 14 skips the first two steps, adds the login
	 * column, then creates the group chat tables. 10 to 14 recreates messages, creates the xmpp
	 * tables, skips the ALTER and creates the group chat tables.
	 */
	private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info("VippieDatabase - applying database upgrades");

		if (oldVersion <= 10 && newVersion > 10) {
			// messages
			Logger.verbose("Recreating messages table");
			// Dropping messages here loses its rows; the recreated table already has
			// delivery_conf_id and login.
			db.execSQL("DROP TABLE IF EXISTS messages");
			db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text, att_type text, delivery_conf_id text, login text not null);");
		}
		if (oldVersion <= 11 && newVersion > 11) {
			// xmpp messages
			Logger.verbose("Creating xmpp messages table");
			db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text, att_type text);");

			// xmpp contacts
			Logger.verbose("Creating xmpp contacts table");
			db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_contacts (id integer primary key autoincrement, jid text unique not null, name text, last_presence_status text);");
		}
		// Tables recreated by the step from 10 already have login.
		if (oldVersion > 10 && oldVersion <= 12 && newVersion > 12) {
			// messages
			Logger.verbose("Altering messages table");
			// The default '' lets the not null rule apply to rows already present.
			db.execSQL("ALTER TABLE messages ADD COLUMN login text not null default ''");
		}
		if (oldVersion <= 13 && newVersion > 13) {

			// group chat messages table
			Logger.verbose("Creating groupchat tables");
			// These statements have no IF NOT EXISTS, so a table that already exists makes execSQL
			// throw and sends the upgrade to the full rebuild.
			db.execSQL("CREATE TABLE group_chat_messages (id integer primary key autoincrement, chat_id integer not null, address text not null, body text, status text, date date text, folder text, att_type text, delivery_conf_id text, login text not null, chat_message_type integer not null );");
			db.execSQL("CREATE TABLE group_chat_groups (chat_id integer not null, subject text, owner text, date date text,status integer);");
			db.execSQL("CREATE TABLE group_chat_members (chat_id integer not null, login text, name text, date date text, status integer);");

		}

	}

	/**
	 * Handle shared by the whole process; null until open succeeds and again after closeDatabase.
	 */
	private static SQLiteDatabase database = null;

	/**
	 * Does nothing when already open; on failure it logs, leaves the handle null, and a later call
	 * retries.
	 */
	public static void open(Context context) {
		if (database == null) {
			try {
				database = new DatabaseHelper(context).getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("Error getting writable database");
			}
		}
	}

	/**
	 * May return null when open was not called or failed.
	 */
	public static SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * The rebuild discards all rows; it does nothing when the database is closed.
	 */
	public static void recreate() {
		if (database != null) recreateTables(database);
	}

	public static void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	private static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts (key text not null, sip_number text, sip_login text);");
		db.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, duration integer, display_name text not null, date text);");
		db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text, att_type text, delivery_conf_id text, login text not null);");
		db.execSQL("CREATE TABLE group_chat_messages (id integer primary key autoincrement, chat_id integer not null, address text not null, body text, status text, date date text, folder text, att_type text, delivery_conf_id text, login text not null, chat_message_type integer not null );");
		db.execSQL("CREATE TABLE group_chat_groups (chat_id integer not null, subject text, owner text, date date text,status integer);");
		db.execSQL("CREATE TABLE group_chat_members (chat_id integer not null, login text, name text, date date text, status integer);");
		db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text, att_type text);");
		db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_contacts (id integer primary key autoincrement, jid text unique not null, name text, last_presence_status text);");
		db.execSQL("CREATE TABLE vippie_numbers (id integer primary key autoincrement, phone_number text not null, vippie_number text not null, vippie_mark integer, vippie_id integer, vippie_os text);");
		db.execSQL("CREATE TABLE vippie_avatars (id integer primary key autoincrement, vippie_login text not null, avatar_last_change text not null, avatar_thumbnail_fialename text, avatar_filename text, downloaded text);");
	}

	private static void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS contacts");
		db.execSQL("DROP TABLE IF EXISTS calllog");
		db.execSQL("DROP TABLE IF EXISTS messages");
		db.execSQL("DROP TABLE IF EXISTS group_chat_messages");
		db.execSQL("DROP TABLE IF EXISTS group_chat_groups");
		db.execSQL("DROP TABLE IF EXISTS group_chat_members");
		db.execSQL("DROP TABLE IF EXISTS xmpp_messages");
		db.execSQL("DROP TABLE IF EXISTS xmpp_contacts");
		db.execSQL("DROP TABLE IF EXISTS vippie_numbers");
		db.execSQL("DROP TABLE IF EXISTS vippie_avatars");
	}

	/**
	 * Column names of xmpp_contacts in table order.
	 */
	public final static String[] columns = {
			"id",
			"jid",
			"name",
			"last_presence_status"

	};
}
