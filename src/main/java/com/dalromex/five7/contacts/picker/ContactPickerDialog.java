/*
 * Offers two ways to put a contact's number into the phonebook: item 0 opens a new-contact screen
 * with the number filled in, item 1 picks an existing contact for result, and handleResult then
 * opens it for editing with the number. show must run before onClick, because it stores the
 * activity and request code that start uses.
 */
package com.dalromex.five7.contacts.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactRecord;

/**
 * Adds a number to the phonebook: as a new contact, or to a contact picked from the phonebook.
 */
public class ContactPickerDialog implements DialogInterface.OnClickListener {
    private final ContactRecord contact;
    /**
     * Set by show and overwritten by handleResult, so start uses whichever activity last called
     * in.
     */
    private Activity activity;
    private int requestCode;

    ContactPickerDialog(ContactRecord contact) {
        this.contact = contact;
    }

    public void show(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_add_to_phonebook)
                .setItems(new CharSequence[] {activity.getString(R.string.contact_picker_new),
                        activity.getString(R.string.contact_picker_existing)}, this)
                .show();
    }

    public void onClick(DialogInterface dialog, int which) {
        // which follows the item order given in show: 0 is a new contact, anything else an
        // existing one.
        if (which == 0) {
            start(putNumber(VippieApplication.getContactStore().createNewContactIntent()), false);
        } else {
            start(VippieApplication.getContactStore().createPickContactIntent(), true);
        }
    }

    /**
     * Opens the picked contact for editing with the number filled in.
     */
    public void handleResult(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            this.activity = activity;
            // The returned data URI names the picked contact; ACTION_EDIT on it opens that
            // contact's editor.
            start(putNumber(new Intent(Intent.ACTION_EDIT, data.getData())), false);
        }
    }

    private Intent putNumber(Intent intent) {
        // Uses the contact's own phone when it has one, otherwise the number from its selected
        // entry's URI.
        String number = contact.hasPhone() ? contact.getPhone() : contact.getSelectedEntry().getUri().getNumber();
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return intent;
    }

    private void start(Intent intent, boolean forResult) {
        try {
            if (forResult) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_activity, Toast.LENGTH_SHORT).show();
        }
    }
}
