package com.dalromex.five7.contacts;

import android.view.View;

/**
 * Hands the checked contacts back to the caller of the multiple picker.
 */
class MultipleInviteClickListener implements View.OnClickListener {
    final ContactsMultipleActivity activity;

    MultipleInviteClickListener(ContactsMultipleActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The checked contacts are read at click time, so every check made before the click is
        // included.
        ContactsMultipleActivity.onContactsPicked(activity, activity.contactsList.getPickedContacts());
    }
}
