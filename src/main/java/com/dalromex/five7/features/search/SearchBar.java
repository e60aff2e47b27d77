/*
 * A TextView bar that matches typed digits against the numbers of all stored contacts and shows
 * either the matching contact or the typed number. search reports what it found to the
 * SearchListener, which chooses what the bar shows by calling showResult or showNumber. result
 * holds the shown contact, or null while a plain number is shown.
 */
package com.dalromex.five7.features.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.util.Uri;

/**
 * Bar that looks the typed digits up in the contacts and shows the match.
 */
public class SearchBar extends TextView {

    private SearchListener listener;
    private SearchResult result;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the first contact whose number contains the digits, or the number itself when none does.
     */
    public void search(String number) {
        // Keeps digits only: "+1 (555) 12" becomes "155512".
        String digits = number.replaceAll("[^\\d]", "");

        // With no digits left, the listener hears cleared and then closed, and no lookup runs.
        if (digits.length() == 0) {
            listener.onSearchCleared();
            listener.onSearchClosed();
            return;
        }
        SearchResult result = findContact(digits);

        if (result != null) {
            listener.onSearchResult(result);
        } else {
            // Passes the number as typed, not the digits-only form.
            listener.onSearchNumber(number);
        }
    }

    public void showResult(SearchResult result) {
        this.result = result;
        // Two spaces separate the name from the digits-only number.
        setText(result.getName() + "  " + result.getNumber());
        setActive(true);
    }

    public void showNumber(String number) {
        // Cleared so getResult reports that a number, not a contact, is shown.
        result = null;
        setText(number);
        setActive(true);
    }

    /**
     * The contact shown, or null when the bar shows a number.
     */
    public SearchResult getResult() {
        return result;
    }

    public void setActive(boolean active) {
        // GONE also frees the bar's space in the layout.
        setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the first entry, in store order, whose digits contain the query anywhere: "555"
     * matches "15551234".
     */
    private static SearchResult findContact(String digits) {
        for (ContactGroup contact : VippieApplication.getContactStore().getAllContacts()) {
            for (Object item : contact.getEntries()) {
                Uri uri = ((ContactEntry) item).getUri();
                // An entry without a URI or user part yields "", which never contains the
                // non-empty query.
                String entryDigits = (uri == null || uri.getUser() == null) ? "" : uri.getUser().replaceAll("[^\\d]", "");

                if (entryDigits.contains(digits)) {
                    return new SearchResult(contact.getName(), entryDigits);
                }
            }
        }
        return null;
    }
}
