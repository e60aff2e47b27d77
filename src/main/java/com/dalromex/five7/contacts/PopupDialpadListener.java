/*
 * Lets the popup's dialpad drive its contacts list: typed digits become the list filter and
 * clearing the input sets an empty filter; the other callbacks do nothing here.
 */
package com.dalromex.five7.contacts;

import com.dalromex.five7.dialer.widget.DialpadCallbacks;
import com.dalromex.five7.features.contacts.ContactInfo;

/**
 * Filters the popup's contacts by the digits typed on its dialpad.
 */
class PopupDialpadListener implements DialpadCallbacks {
    final ContactsActivityPopup popup;

    PopupDialpadListener(ContactsActivityPopup popup) {
        this.popup = popup;
    }

    public void showContact(ContactInfo info) {
    }

    /**
     * info is ignored; only the number text filters.
     */
    public void showDigits(String number, int info) {
        popup.contactsList.setFilter(number);
    }

    public void setSearchActive(boolean active) {
    }

    public void clearInput() {
        popup.contactsList.setFilter("");
    }

    public void setKeyColor(int color) {
    }

    public void showSearchResults() {
    }
}
