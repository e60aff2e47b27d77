/*
 * Replaces the phone's contacts content provider in tests with one backed by a static list of
 * rows. install registers it under the contacts authority and tells the contact store that
 * contacts changed. query returns every row in list order whatever the URI, selection or sort
 * order, and delete drops rows by contact id. Tests may also add rows to the list directly and
 * then notify a change, because each query reads the list afresh.
 */
package com.dalromex.five7.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's contacts provider for the tests: phone and SIP data rows, in name order.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Each row holds a contact id, a display name, a MIME type, a data value, a data type and a
     * long that is 0L in every shown row; MatrixCursor.addRow needs as many values as the
     * projection has columns, so queries must ask for these six columns in this order.
     */
    static final List<Object[]> rows = new ArrayList<Object[]>();

    /** Installs the provider with Ann (mobile and work), Bob (home) and Carl (SIP address). */
    public static void install() {
        install(phone(1, "Ann Smith", "+48 600 100 200", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE),
                phone(1, "Ann Smith", "+48 22 100 200", ContactsContract.CommonDataKinds.Phone.TYPE_WORK),
                phone(2, "Bob Jones", "+48 601 555 666", ContactsContract.CommonDataKinds.Phone.TYPE_HOME),
                new Object[] {3L, "Carl", ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, "carl@sip.example", 0, 0L});
    }

    /** Installs the provider with just these rows. */
    public static void install(Object[]... contacts) {
        // The list is static, so clearing first makes each install replace the previous rows
        // rather than add to them.
        rows.clear();
        Collections.addAll(rows, contacts);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Robolectric creates the provider and registers it for the contacts authority, so content
        // resolver calls for contacts reach it.
        Robolectric.buildContentProvider(PhoneContacts.class).create(info);
        // The store is told to reload, so it does not keep the contacts of an earlier install.
        ContactStore.getInstance().onContactsChanged();
    }

    /** A phone number row of a contact. */
    public static Object[] phone(long id, String name, String number, int type) {
        return new Object[] {id, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, type, 0L};
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection and sort order are ignored; rows come out in the order they were added.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int removed = 0;
        // Walks backwards so removing a row does not shift the next one out of the loop's reach.
        for (int i = rows.size() - 1; i >= 0; i--) {
            // Compares each id as text with the first selection argument, so every row of that
            // contact goes at once.
            if (String.valueOf(rows.get(i)[0]).equals(selectionArgs[0])) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
