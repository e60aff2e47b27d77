/*
 * Contacts screen in multiple-choice mode. It switches the list to CHOICE_MODE_MULTIPLE, passes
 * the ids from the "contacts" long-array extra to setInvalidContactsId, and attaches invite
 * listeners to both the invite container and its text. Picked items, passed in through
 * onContactsPicked, become ParcelableContactEntry values and are returned as an OK result under
 * "key_multiple_contacts_picked".
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsMultipleActivity extends ContactsActivity {
    private LinearLayout inviteContainer;
    private TextView inviteText;

    static void onContactsPicked(ContactsMultipleActivity activity, List items) {
        activity.returnPickedContacts(items);
    }

    public static void putBundleExtras(Bundle extras, Intent intent) {
        intent.putExtras(extras);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadInvalidContacts(getIntent());

    }

    private void initViews() {
        inviteContainer = (LinearLayout) findViewById(R.id.contacts_invite_container);
        inviteText = (TextView) findViewById(R.id.contacts_invite_text);

        // The container and the text each get their own MultipleInviteClickListener instance.
        inviteContainer.setOnClickListener(createInviteClickListener());
        inviteText.setOnClickListener(createInviteClickListener());

        contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        inviteText.setText(getInviteTextResource());
    }

    private void loadInvalidContacts(Intent intent) {
        if (intent == null) return;
        // Without the extra, no ids are passed to the list.
        if (intent.hasExtra("contacts")) {
            long[] idsArray = intent.getLongArrayExtra("contacts");
            contactsList.setInvalidContactsId(idsArray);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.contacts_multiple_pick;
    }

    private View.OnClickListener createInviteClickListener() {
        return new MultipleInviteClickListener(this);
    }

    private void returnPickedContacts(List items) {
        // An empty pick sets no result and leaves the activity open.
        if (items.size() > 0) {
            ArrayList<ParcelableContactEntry> pickedContacts = new ArrayList<ParcelableContactEntry>();
            for (Object item : items) {
                // Each item must be a ContactsListItem whose contact is a ContactRecord; the
                // address comes from the contact's selected entry, so a contact with id 7 and name
                // Ann yields (7, Ann, that entry's address).
                ContactRecord contact = (ContactRecord) ((ContactsListItem) item).getContact();
                pickedContacts.add(new ParcelableContactEntry(contact.getId(), contact.getName(), contact.getSelectedEntry().getUri().getAddress()));
            }
            Logger.info("ContactsActivity: MultipleContactsSelected: " + pickedContacts);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("key_multiple_contacts_picked", pickedContacts);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Subclasses can override this to change the invite label set in initViews.
     */
    protected int getInviteTextResource() {
        return R.string.gc_invite_button;
    }

}
