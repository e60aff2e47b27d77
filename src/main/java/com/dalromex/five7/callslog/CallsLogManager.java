/*
 * Stores call records as rows of the calllog table and reads them back as entry arrays, newest
 * first. addCall and remove change the table and then notify every registered listener on the
 * calling thread. Every read goes through query, which can keep only the rows whose number matches
 * a key once both are converted to a SIP number and then a number key.
 */
package com.dalromex.five7.callslog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactStore;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.calllog.CallLog;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The calls log, kept in the calllog table of the app's database; entries come back newest first.
 */
public class CallsLogManager implements CallLog {
    private static final String TABLE = "calllog";
    private static final String[] COLUMNS = {"id", "number", "type", "duration", "display_name", "date"};
    private static CallsLogManager instance;

    private final List<CallLogListener> listeners = new ArrayList<CallLogListener>();

    /**
     * Created lazily on the first call. Synchronized so concurrent first calls share one instance.
     */
    public static synchronized CallLog getInstance() {
        if (instance == null) {
            instance = new CallsLogManager();
        }
        return instance;
    }

    public void addCall(SipUri uri, int type, int duration, Date date) {
        String name = uri.getDisplayName();
        ContentValues values = new ContentValues();
        values.put("number", uri.getUser());
        values.put("type", type);
        values.put("duration", duration);
        values.put("display_name", name != null ? name : "");
        // Stored as the text of its milliseconds, which is why query casts it to an integer for
        // sorting and parses it back with Long.parseLong.
        values.put("date", String.valueOf(date.getTime()));
        DatabaseHelper.getDatabase().insert(TABLE, null, values);
        notifyListeners();
    }

    public CallLogEntry[] getEntries() {
        return query(null, null, null);
    }

    public CallLogEntry[] getIncomingEntries(String key) {
        // Incoming means every type other than OUTGOING, so other types count as incoming too.
        return query("type<>?", new String[] {String.valueOf(CallLogEntry.OUTGOING)}, key);
    }

    public CallLogEntry[] getOutgoingEntries(String key) {
        return query("type=?", new String[] {String.valueOf(CallLogEntry.OUTGOING)}, key);
    }

    public void remove(CallLogEntry entry) {
        DatabaseHelper.getDatabase().delete(TABLE, "id=?", new String[] {String.valueOf(entry.getId())});
        notifyListeners();
    }

    /**
     * @param key the number the entries must have (compared by its digits, or by the login of the
     *            user it belongs to), or null for all
     */
    private CallLogEntry[] query(String selection, String[] args, String key) {
        List<CallLogEntry> entries = new ArrayList<CallLogEntry>();
        VippieNumbers users = VippieNumbers.getInstance(VippieApplication.getContext());
        String user = ContactStore.numberKey(users.toSipNumber(key));
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        Cursor cursor = null;
        try {
            // Rows with the same date are ordered by id, highest first.
            cursor = db.query(TABLE, COLUMNS, selection, args, null, null, "CAST(date AS INTEGER) DESC, id DESC");
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Filtering by key happens row by row in Java, because a match needs the number
                // conversion rather than a plain SQL comparison.
                if (key == null || user.equals(ContactStore.numberKey(users.toSipNumber(number)))) {
                    entries.add(new CallLogEntry(cursor.getLong(0), number, cursor.getInt(2), cursor.getInt(3),
                            cursor.getString(4), new Date(Long.parseLong(cursor.getString(5)))));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a date that doesn't parse, is logged, and the entries collected
            // so far are still returned.
            Logger.error("CallsLogManager: can't read the calls log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries.toArray(new CallLogEntry[entries.size()]);
    }

    public void addListener(CallLogListener listener) {
        synchronized (listeners) {
            // Adding a listener that is already present does nothing, so each listener is told
            // once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(CallLogListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        List<CallLogListener> copy;
        synchronized (listeners) {
            // Copied under the lock and called outside it, so a listener can add or remove
            // listeners during its callback.
            copy = new ArrayList<CallLogListener>(listeners);
        }
        for (CallLogListener listener : copy) {
            listener.onCallLogChanged();
        }
    }
}
