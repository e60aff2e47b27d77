package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the members of a group chat with ContactsMultipleActivity; the contacts already in the
 * group (extra "contacts") can't be picked again.
 */
public class GroupContactManager extends PickerActivityBase {

    /**
     * Starts empty, so getSelectedContacts never returns null before the first pick.
     */
    private List<ParcelableContactEntry> selectedContacts = new ArrayList<ParcelableContactEntry>();

    public GroupContactManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void launchPicker(Bundle extras) {
        Intent intent = new Intent(activity, ContactsMultipleActivity.class);
        // Extras are copied into the intent only when given; showPicker always passes null.
        if (extras != null) {
            ContactsMultipleActivity.putBundleExtras(extras, intent);
        }
        // REQUEST_PICK lets the base handleResult route the answer to this class.
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void handleResult(Intent data) {
        ArrayList<ParcelableContactEntry> picked = data.getParcelableArrayListExtra("key_multiple_contacts_picked");
        // A result without the extra clears the earlier pick instead of keeping it.
        selectedContacts = picked != null ? picked : new ArrayList<ParcelableContactEntry>();
    }

    /**
     * A group chat has no recipient entry: this only turns the entry view off, and the picker
     * stays available for creating the group and adding members.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setEntryEnabled(enabled);
    }

    /** The contacts of the last pick. */
    public List getSelectedContacts() {
        return selectedContacts;
    }
}
