package com.dalromex.five7.contacts;

import android.view.View;

/**
 * Invites a friend or adds the typed number as a contact.
 */
class InviteClickListener implements View.OnClickListener {
    final ContactsList list;

    InviteClickListener(ContactsList list) {
        this.list = list;
    }

    public void onClick(View v) {
        // The filter is read at click time, so the latest typed text is used.
        list.handleNumber(list.filter);
    }
}
