/*
 * Turns a tap in a dialog listing a contact's numbers into the matching Uri and hands it to the
 * activity's returnUri.
 */
package com.dalromex.five7.contacts;

import android.content.DialogInterface;

import com.jalvatra.util.Uri;

/**
 * Returns the number chosen from a contact's numbers.
 */
class NumberChoiceListener implements DialogInterface.OnClickListener {
    final ContactsActivity activity;
    final Uri[] uris;

    NumberChoiceListener(ContactsActivity activity, Uri[] uris) {
        this.activity = activity;
        this.uris = uris;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes uris directly, so the dialog items must be listed in the same order as the
        // array.
        activity.returnUri(uris[which]);
    }
}
