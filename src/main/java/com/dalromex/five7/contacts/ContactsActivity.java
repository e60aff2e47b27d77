/*
 * Lists every contact from the store as ContactsListItem rows in a ContactsList. The rows are
 * filtered by the text in the filter field, by the number-type mask from the intent and, when the
 * start tab is 1, by the Vippie switch. The screen listens to the store and rebuilds the rows on
 * each change, keeping the typed filter. In PICK_PHONE_NUMBER mode a tapped contact returns a URI
 * as the activity result. In every other mode it opens ContactInfoActivity with the same pick
 * mode.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.util.Uri;

/**
 * The Contacts tab: the phone's contacts with a name and T9 filter. Also the contact and number
 * picker, by the pick mode in its intent.
 */
public class ContactsActivity extends BaseActivity implements ContactListener, TextWatcher {
    /**
     * Stays NONE until onCreate reads the mode from the intent.
     */
    protected PickMode pickMode = PickMode.NONE;
    protected ContactsList contactsList;
    private EditText filterEdit;
    private int typeFilter;

    public static void setMode(PickMode mode, Intent intent) {
        mode.writeTo(intent);
    }

    /**
     * Read back in onCreate under the same extra, where a missing extra gives 0.
     */
    public static void setFilter(Intent intent, int typeFilter) {
        intent.putExtra("contact_number_types_filter", typeFilter);
    }

    /**
     * Tab 1 starts with only the Vippie contacts, tab 0 with all of them.
     */
    public static void putStartTab(Intent intent, int tab) {
        intent.putExtra("start_tab", tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        Intent intent = getIntent();
        pickMode = PickMode.readFrom(intent);
        typeFilter = intent.getIntExtra("contact_number_types_filter", 0);

        contactsList = (ContactsList) findViewById(R.id.contacts_list_view);
        contactsList.setNumberTypesFilter(typeFilter);
        // Any start tab other than 1, including a missing extra, shows all contacts.
        contactsList.setVippieFilter(intent.getIntExtra("start_tab", 0) == 1);
        filterEdit = (EditText) findViewById(R.id.contacts_filter);
        filterEdit.addTextChangedListener(this);

        // Registered before the first load, so a change during the load still triggers a reload.
        VippieApplication.getContactStore().addListener(this);
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        VippieApplication.getContactStore().removeListener(this);
        super.onDestroy();
    }

    protected int getLayoutResource() {
        return R.layout.contacts;
    }

    /**
     * Lets a popup subclass fill the screen's width like a dialog.
     */
    protected void initPopupWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void loadContacts() {
        ContactGroup[] contacts = VippieApplication.getContactStore().getAllContacts();
        // Every row shares the store singleton as its provider.
        SipContactsProvider provider = ContactStore.getInstance();
        ListEntry[] entries = new ListEntry[contacts.length];
        for (int i = 0; i < contacts.length; i++) {
            entries[i] = new ContactsListItem(contacts[i], provider);
        }
        contactsList.setContacts(entries);
        // The current text is applied again, so a reload keeps what the user typed.
        contactsList.setFilter(filterEdit.getText().toString());
    }

    public void onContactsChanged() {
        // runOnUiThread runs the reload at once when already on the UI thread and posts it there
        // otherwise.
        runOnUiThread(new ContactsReloadTask(this));
    }

    final void reloadContacts() {
        // Skips the reload once the screen is finishing or before the list view has been found.
        if (contactsList != null && !isFinishing()) {
            loadContacts();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        contactsList.setFilter(s.toString());
    }

    /**
     * A number picker returns the contact's number at once, or lets the user choose one when it
     * has several; every other mode opens the contact's details.
     */
    protected void onContactSelected(ContactGroup contact) {
        if (pickMode != PickMode.PICK_PHONE_NUMBER) {
            onContactInfoRequested(contact);
            return;
        }
        final ContactNumberLabels labels = new ContactNumberLabels();
        labels.buildLabels(this, contact, 1);
        final Uri[] uris = labels.getUris();
        // One number is returned at once and several open a choice dialog titled with the name. A
        // contact with no numbers does nothing, and the picker stays open.
        if (uris.length == 1) {
            returnUri(uris[0]);
        } else if (uris.length > 1) {
            VippieApplication.showChoiceDialog(this, contact.getName(), labels.getLabels(), new NumberChoiceListener(this, uris));
        }
    }

    protected void onContactInfoRequested(ContactGroup contact) {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        // The pick mode goes on to the details screen, which reads it to decide which buttons to
        // show.
        pickMode.writeTo(intent);
        startActivity(intent);
    }

    final void returnUri(Uri uri) {
        Intent data = new Intent();
        // The caller gets the chosen URI from the "uri" extra together with RESULT_OK, and finish
        // closes the picker.
        data.putExtra("uri", uri);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
