/*
 * Keeps a cached array of the phone's contacts, read from Android's contacts provider, plus a map
 * from contact id to photo id for contacts that have a photo. getContacts reads the provider on
 * first use and again whenever the application's ContentResolver object changes, registering a
 * ContactsObserver on each such read. The observer and a successful removeContact both call
 * onContactsChanged. That method reads the provider again, swaps the cache and notifies listeners
 * from a copy of the listener list. Lookups go by contact id, or by numberKey so that numbers are
 * compared by their digits, and photos are read from the provider on demand.
 */
package com.dalromex.five7.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts, read through Android's contacts provider: one ContactRecord per contact
 * with its phone numbers and SIP addresses, re-read when the provider reports a change.
 */
public class ContactStore implements SipContactsProvider {
    /**
     * The single shared store, created by the first getInstance call under the class lock.
     */
    private static ContactStore instance;

    private final List<ContactListener> listeners = new ArrayList<ContactListener>();
    /**
     * Maps a contact id to its photo id, only for non-zero photo ids. Each loadContacts rebuilds
     * it, and hasAvatar uses it only as a presence test.
     */
    private final Map<Long, Long> photoIds = new HashMap<Long, Long>();
    /**
     * Null until the first read, then replaced as a whole array, never edited in place.
     */
    private ContactGroup[] contacts;
    /**
     * The resolver of the last read, compared by identity to notice a new application context.
     */
    private ContentResolver resolver;

    public static synchronized ContactStore getInstance() {
        if (instance == null) {
            instance = new ContactStore();
        }
        return instance;
    }

    private ContentResolver getResolver() {
        return VippieApplication.getContext().getContentResolver();
    }

    /**
     * Reads the contacts on first use, and again for a new application's resolver.
     */
    private synchronized ContactGroup[] getContacts() {
        ContentResolver current = getResolver();
        // Reads again when nothing is cached or the resolver object differs, and each such read
        // registers one more observer on the current resolver.
        if (contacts == null || current != resolver) {
            resolver = current;
            contacts = loadContacts();
            registerObserver();
        }
        return contacts;
    }

    private void registerObserver() {
        // The observer's handler uses the main looper, so onChange and the re-read it starts run
        // on the main thread.
        ContentObserver observer = new ContactsObserver(this, new Handler(Looper.getMainLooper()));
        try {
            // Passing true also reports changes to URIs below the contacts URI, such as single
            // contacts.
            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        } catch (Exception e) {
            Logger.error("ContactStore: can't observe contacts", e);
        }
    }

    private ContactGroup[] loadContacts() {
        // LinkedHashMap keeps the order in which each contact first appears, which follows the
        // query's sort by display name.
        Map<Long, ContactRecord> records = new LinkedHashMap<Long, ContactRecord>();
        // Cleared before reading, so a contact whose photo was removed no longer counts as having
        // an avatar.
        photoIds.clear();
        Cursor cursor = null;
        try {
            // Selects only phone-number and SIP-address rows. Columns are read by index in
            // projection order: 0 id, 1 name, 2 MIME type, 3 value, 4 phone type, 5 photo id.
            cursor = getResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[] {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                            ContactsContract.Data.DATA2, ContactsContract.Data.PHOTO_ID},
                    ContactsContract.Data.MIMETYPE + "=? OR " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE},
                    ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String value = cursor.getString(3);
                // Blank values are skipped, so a contact whose values are all blank never gets a
                // record.
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                ContactRecord record = records.get(id);
                // Name and photo come from a contact's first row, and later rows only add entries.
                if (record == null) {
                    record = new ContactRecord();
                    record.setContactId(id);
                    record.setName(cursor.getString(1));
                    records.put(id, record);
                    if (!cursor.isNull(5) && cursor.getLong(5) != 0) {
                        photoIds.put(id, cursor.getLong(5));
                    }
                }
                boolean sip = ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.equals(cursor.getString(2));
                if (sip) {
                    // SIP addresses keep their trimmed text with type 1, while phone numbers are
                    // normalized and typed through entryType.
                    ContactRecord.applyNameAndType(record, value.trim(), 1);
                } else {
                    ContactRecord.applyNameAndType(record, VippieApplication.normalizeNumber(value), entryType(cursor.getInt(4)));
                }
            }
        } catch (Exception e) {
            // A failure ends the read early, but the records read so far are still returned.
            Logger.error("ContactStore: can't read contacts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty provider or a failed query gives an empty array, not null.
        return records.values().toArray(new ContactGroup[records.size()]);
    }

    /**
     * Entry types: 2 home, 3 mobile, 4 work, -1 any other phone number.
     */
    private static int entryType(int phoneType) {
        // Any other Android phone type, such as a work fax, falls through to -1.
        switch (phoneType) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return 2;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return 3;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Keeps '+' and digits of the user part, without the "int" prefix of off-net calls, so
     * "sip:int+48 600@host" and "0048600" compare by their digits.
     */
    public static String numberKey(String uri) {
        if (uri == null) {
            return "";
        }
        String user = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = user.indexOf('@');
        if (at >= 0) {
            user = user.substring(0, at);
        }
        if (user.startsWith("int")) {
            user = user.substring(3);
        }
        // Strips everything but '+' and digits, e.g. "+48 (600) 100" becomes "+48600100", which
        // the next step turns into "48600100".
        String digits = user.replaceAll("[^+0-9]", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        } else if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        // When no digits remain, the stripped user part is returned, e.g. "sip:alice@host" gives
        // "alice", so named SIP addresses compare by name.
        return digits.length() == 0 ? user : digits;
    }

    public ContactGroup[] getAllContacts() {
        // The array is cloned, so callers get their own slots while the contacts in them are
        // shared.
        return getContacts().clone();
    }

    public ContactGroup findContactById(long id, boolean create) {
        for (ContactGroup contact : getContacts()) {
            if (contact.getId() == id) {
                return contact;
            }
        }
        // An unknown id gives a new empty ContactRecord when create is true, and null otherwise.
        return create ? new ContactRecord() : null;
    }

    public ContactGroup findContactByUri(String uri, boolean create) {
        // Scans every entry of every contact, and the first contact with a matching key wins when
        // two contacts share a number.
        String key = numberKey(uri);
        for (ContactGroup contact : getContacts()) {
            for (Object entry : contact.getEntries()) {
                com.jalvatra.util.Uri entryUri = ((ContactEntry) entry).getUri();
                if (entryUri != null && key.equals(numberKey(entryUri.getNumber()))) {
                    return contact;
                }
            }
        }
        // With create true and a non-null uri, a new ContactGroup for that uri is returned but not
        // added to the cache.
        return create && uri != null ? new ContactGroup(uri, "") : null;
    }

    public boolean containsContact(String uri) {
        return findContactByUri(uri, false) != null;
    }

    public String getDisplayName(String uri) {
        ContactGroup contact = findContactByUri(uri, false);
        return contact != null ? contact.getName() : null;
    }

    public ContactGroup getSelfContact() {
        return null;
    }

    public boolean removeContact(ContactGroup contact) {
        int removed = 0;
        try {
            // Deletes every raw contact joined to this contact id; any deleted row counts as
            // success and triggers a full re-read.
            removed = getResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] {String.valueOf(contact.getId())});
        } catch (Exception e) {
            Logger.error("ContactStore: can't remove contact", e);
        }
        if (removed > 0) {
            onContactsChanged();
        }
        return removed > 0;
    }

    public Intent getContactIntent(ContactGroup contact) {
        return new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId()));
    }

    public Intent createNewContactIntent() {
        return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
    }

    public Intent createPickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }

    public Bitmap getContactPhoto(ContactGroup contact, BitmapOptions options) {
        // Decodes the avatar synchronously on the calling thread.
        return contact == null ? null : getAvatar(contact);
    }

    public Bitmap getEntryPhoto(ContactEntry entry, BitmapOptions options) {
        return entry == null || entry.getUri() == null ? null
                : getContactPhoto(findContactByUri(entry.getUri().getNumber(), false), options);
    }

    public boolean hasAvatar(ContactGroup contact) {
        // Called for its effect only: it makes sure a first read has filled photoIds.
        getContacts();
        return photoIds.containsKey(contact.getId());
    }

    public Bitmap getAvatar(ContactGroup contact) {
        if (!hasAvatar(contact)) {
            return null;
        }
        InputStream in = null;
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
            in = ContactsContract.Contacts.openContactPhotoInputStream(getResolver(), uri);
            // A null stream gives a null bitmap instead of an exception.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error("ContactStore: can't load photo", e);
            return null;
        } finally {
            // The stream is closed even when decoding fails, and an error on close is only logged.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public int getDefaultAvatarResource(ContactGroup contact) {
        return R.drawable.ic_contact_round;
    }

    public void addListener(ContactListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ContactListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Reads the contacts again and tells every listener.
     */
    public void onContactsChanged() {
        // The provider is read outside the store's lock, and only the swap of the cached array is
        // synchronized.
        ContactGroup[] loaded = loadContacts();
        synchronized (this) {
            contacts = loaded;
        }
        List<ContactListener> copy;
        synchronized (listeners) {
            // Listeners are called from a copy, so a listener may add or remove listeners during
            // its call.
            copy = new ArrayList<ContactListener>(listeners);
        }
        for (ContactListener listener : copy) {
            listener.onContactsChanged();
        }
    }

    /**
     * Hands the provider's change notices to the store, and asks which of the numbers belong to users.
     */
    private static class ContactsObserver extends ContentObserver {
        private final ContactStore store;

        ContactsObserver(ContactStore store, Handler handler) {
            super(handler);
            this.store = store;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The cache is re-read first, then the Vippie numbers are requested again.
            store.onContactsChanged();
            VippieApplication.getSipManager().getVippieNumbers().requestVippieNumbers();
        }
    }
}
