package com.dalromex.five7.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Hands a tapped contact to the screen; in multiple choice the list only checks the row.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsList list;

    ContactItemClickListener(ContactsList list) {
        this.list = list;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // In multiple choice a tap only toggles the check. Rows that are not contacts, or a list
        // hosted outside ContactsActivity, are ignored.
        if (list.getList().getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE
                && item instanceof ContactsListItem && list.getContext() instanceof ContactsActivity) {
            ((ContactsActivity) list.getContext()).onContactSelected(((ContactsListItem) item).getContact());
        }
    }
}
