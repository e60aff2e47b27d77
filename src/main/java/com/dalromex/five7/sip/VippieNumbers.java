package com.dalromex.five7.sip;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactStore;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.util.StringUtils;

import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.sip.SipStatusListener;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Numbers and users: normalizes numbers and addresses and maps phone numbers to the logins of the
 * service's users, as the server reports them for the contacts' numbers once registered.
 */
public class VippieNumbers implements SipStatusListener
{
    static final String NUMBERS_URL = "https://voip-service.example/numbers.ashx";

    private static VippieNumbers instance;

    /**
     * Normalized phone number to the user's login; guarded by this instance.
     */
    private final Map<String, String> mapping = new HashMap<String, String>();

    /**
     * The context is not used; one instance serves the whole process.
     */
    public static synchronized VippieNumbers getInstance(Context context)
    {
        if (instance == null)
            instance = new VippieNumbers();
        return instance;
    }

    /**
     * Loads the numbers known to belong to users (table vippie_numbers).
     */
    public void start()
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // Without a database the current mapping is kept.
        if (db == null)
            return;
        // The query runs outside the lock; the mapping is cleared and refilled under it, so
        // readers see either the old or the complete new mapping.
        Cursor cursor = db.rawQuery("SELECT phone_number, vippie_number FROM vippie_numbers", null);
        try
        {
            synchronized (this)
            {
                mapping.clear();
                while (cursor.moveToNext())
                    mapping.put(normalizeNumber(cursor.getString(0)), cursor.getString(1));
            }
        }
        finally
        {
            cursor.close();
        }
    }

    public void stop()
    {
    }

    /**
     * Asks the server in the background which of the contacts' numbers belong to users, when
     * registered.
     */
    public void requestVippieNumbers()
    {
        // Does nothing when not registered; each call starts its own thread.
        if (VippieApplication.getSipManager().isRegistered())
            new Thread(new VippieNumbersRunnable(this)).start();
    }

    /**
     * Blocking: sends the contacts' numbers, stores each one the server answers with a login in
     * vippie_numbers, reloads the mapping and shows the contacts again.
     */
    void loadVippieNumbers()
    {
        List<String> numbers = new ArrayList<String>();
        for (ContactGroup contact : ContactStore.getInstance().getAllContacts())
        {
            for (ContactEntry entry : contact.getEntries())
            {
                String number = normalizeNumber(entry.getUri().getNumber());
                if (!StringUtils.isEmpty(number))
                    numbers.add(number);
            }
        }
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        if (numbers.isEmpty() || db == null)
            return;
        AppSettings settings = VippieApplication.getSettings();
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("l", settings.getLogin()));
        params.add(new BasicNameValuePair("p", settings.getPassword()));
        // Numbers are sent normalized and comma-joined, e.g. "4812345,4899"; the same number may
        // appear more than once.
        params.add(new BasicNameValuePair("n", TextUtils.join(",", numbers)));
        try
        {
            // The answer is a JSON object keyed by the numbers sent, each with the user's login.
            JSONObject logins = new JSONObject(new HttpPostClient().post(params, NUMBERS_URL));
            // All rows change in one transaction, so a failure leaves the table as it was.
            db.beginTransaction();
            try
            {
                for (String number : numbers)
                {
                    // Every sent number loses its old row and is inserted again only if the server
                    // answers for it, so numbers no longer reported lose their mapping.
                    db.execSQL("DELETE FROM vippie_numbers WHERE phone_number = ?", new Object[] {number});
                    if (logins.has(number))
                        db.execSQL("INSERT INTO vippie_numbers (phone_number, vippie_number) VALUES (?, ?)",
                                new Object[] {number, logins.getString(number)});
                }
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
        catch (Exception e)
        {
            // Any failure, whether HTTP, JSON or database, leaves the mapping and the contacts as
            // they were.
            Logger.errorWithException("VippieNumbers: users' numbers not loaded", e);
            return;
        }
        // Only after a successful update is the mapping reloaded and the contacts shown again.
        start();
        ContactStore.getInstance().onContactsChanged();
    }

    @Override
    public void onConnecting(com.jalvatra.sip.SipManager sipManager)
    {
    }

    @Override
    public void onRequestResult(com.jalvatra.sip.SipManager sipManager, int cSeq, int statusCode, String statusText)
    {
    }

    @Override
    public void onRegistered(com.jalvatra.sip.SipManager sipManager)
    {
        // Every registration asks the server again.
        requestVippieNumbers();
    }

    @Override
    public void onUnregistered(com.jalvatra.sip.SipManager sipManager)
    {
    }

    @Override
    public void onRegistrationFailed(com.jalvatra.sip.SipManager sipManager)
    {
    }

    /**
     * Digits only, without a leading "00": "+48 (12) 345" gives "4812345".
     */
    public static String normalizeNumber(String number)
    {
        if (number == null)
            return null;
        // Null stays null, a number without digits gives "", and only one leading "00" is removed:
        // "0000 12" gives "0012".
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00"))
            digits = digits.substring(2);
        return digits;
    }

    public static boolean isInternalNumber(String number)
    {
        // Case-sensitive: "INT5" is not internal.
        return number != null && number.startsWith("int");
    }

    public static boolean isSipAddress(String address)
    {
        // Either form counts: "a@h" is a SIP address without the scheme.
        return address != null && (address.startsWith("sip:") || address.contains("@"));
    }

    /**
     * An address without scheme, angle brackets and parameters: "&lt;sip:a@h;x=1&gt;" gives "a@h".
     */
    public static String normalizeAddress(String address)
    {
        if (address == null)
            return null;
        String result = address.trim();
        int open = result.indexOf('<');
        if (open >= 0)
            result = result.substring(open + 1, result.indexOf('>') > open ? result.indexOf('>') : result.length());
        if (result.startsWith("sip:"))
            result = result.substring(4);
        // Parameters are cut at the first ';'.
        int params = result.indexOf(';');
        if (params >= 0)
            result = result.substring(0, params);
        return result;
    }

    /**
     * The user part of an address: "sip:4812@host" gives "4812".
     */
    public static String toUserPart(String address)
    {
        String result = normalizeAddress(address);
        if (result == null)
            return null;
        int at = result.indexOf('@');
        return at >= 0 ? result.substring(0, at) : result;
    }

    public static String toNumber(String address)
    {
        // "sip:0048 12@h" gives "4812".
        return normalizeNumber(toUserPart(address));
    }

    /**
     * A display name without surrounding quotes and blanks; "" for none.
     */
    public static String formatDisplayName(String name)
    {
        if (name == null)
            return "";
        String result = name.trim();
        // Quotes are removed only when both ends have one; a lone "\"" stays.
        if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\""))
            result = result.substring(1, result.length() - 1).trim();
        return result;
    }

    public synchronized boolean hasMapping(String number)
    {
        // The argument is normalized, so "+48 12 345" finds the key "4812345".
        return number != null && mapping.containsKey(normalizeNumber(number));
    }

    public synchronized String getMapping(String number)
    {
        return number == null ? null : mapping.get(normalizeNumber(number));
    }

    public boolean isVippieNumber(String number)
    {
        return isInternalNumber(number) || hasMapping(number);
    }

    public boolean isVippieContact(String address)
    {
        return isVippieNumber(toUserPart(address));
    }

    public boolean isVideoDisabled(String number)
    {
        // Video is offered only for the service's users.
        return !isVippieNumber(number);
    }

    /**
     * The login of the user an address or number belongs to, null when none.
     */
    public String getLoginFor(String address)
    {
        String user = toUserPart(address);
        // Internal numbers are their own login and are not looked up.
        if (isInternalNumber(user))
            return user;
        return getMapping(user);
    }

    /**
     * @return the login, or "null" for an unknown user
     */
    public String lookupUser(String address)
    {
        return String.valueOf(getLoginFor(address));
    }

    /**
     * The name to show for a caller: the user's login, or the number itself.
     */
    public String resolveNumber(String number)
    {
        String login = getLoginFor(number);
        return login != null ? login : number;
    }

    /**
     * The login of the first entry that belongs to a user; with usersOnly false, else the first number.
     */
    public String resolveNumber(List<ContactEntry> entries, boolean usersOnly)
    {
        if (entries == null)
            return null;
        for (ContactEntry entry : entries)
        {
            // The first mapped entry in list order wins.
            String login = getLoginFor(entry.getUri().getNumber());
            if (login != null)
                return login;
        }
        // The fallback is the first entry's raw number, not normalized; an empty list gives null.
        if (!usersOnly && !entries.isEmpty())
            return entries.get(0).getUri().getNumber();
        return null;
    }

    /**
     * The SIP user a number is called at: the user's login when mapped, else the number.
     */
    public String toSipNumber(String number)
    {
        // Only the mapping is consulted: an unmapped number, internal or not, is returned as
        // given.
        String login = getMapping(number);
        return login != null ? login : number;
    }
}
