/*
 * Runs the dialpad tab: the dialpad reports to this activity through its callbacks, the call
 * button calls the normalized number, and a status helper shows SIP registration on an icon. A
 * number in the launch intent's data URI is put on the dialpad. The helper listens only between
 * resume and pause, and the sound and vibration settings are read again on each resume.
 */
package com.dalromex.five7.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactInfoActivity;
import com.dalromex.five7.dialer.widget.Dialpad;
import com.dalromex.five7.dialer.widget.DialpadCallbacks;
import com.dalromex.five7.features.contacts.ContactInfo;
import com.dalromex.five7.features.search.SearchBar;
import com.dalromex.five7.features.search.SearchResult;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.SipUri;

/**
 * The Dialpad tab: the typed number is called through the application's call helpers.
 */
public class DialerActivity extends BaseActivity implements DialpadCallbacks {

    Dialpad dialpad;
    private DialerHelper statusHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity);

        dialpad = (Dialpad) findViewById(R.id.dialpad);
        dialpad.setListener(this);
        // For a URI such as tel:123 the scheme-specific part is 123, the number without its
        // scheme.
        if (getIntent().getData() != null) {
            dialpad.setNumber(getIntent().getData().getSchemeSpecificPart());
        }
        findViewById(R.id.dialer_call_button).setOnClickListener(new DialerCallClickListener(this));
        // init already registers the status listener, so the first onResume finds it registered
        // and only refreshes the icon.
        statusHelper = new DialerHelper((ImageView) findViewById(R.id.dialer_status_icon));
        statusHelper.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so settings changed while the tab was paused take effect.
        AccountSettings settings = VippieApplication.getSettings();
        dialpad.setVibration(settings.isVibrationEnabled());
        dialpad.setSounds(settings.isSoundsEnabled());
        statusHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusHelper.pause();
    }

    /**
     * Calls the typed number; a blank one is refused by the call helper.
     */
    void callNumber() {
        String number = VippieApplication.normalizeNumber(dialpad.getNumber());

        VippieApplication.handleUriAction(this, SipUri.create(number, "", number, ""), 1);
    }

    /**
     * The contact, digits, search and key color callbacks need nothing on this tab and stay empty.
     */
    public void showContact(ContactInfo info) {
    }

    public void showDigits(String number, int info) {
    }

    public void setSearchActive(boolean active) {
    }

    public void clearInput() {
        dialpad.setNumber("");
    }

    public void setKeyColor(int color) {
    }

    /**
     * Opens the details of the contact the search bar shows.
     */
    public void showSearchResults() {
        SearchResult result = ((SearchBar) findViewById(R.id.dialpad_search)).getResult();
        // No result, or no contact matching the result's number, means nothing is opened.
        ContactGroup contact = result == null ? null : VippieApplication.getContactStore().findContactByUri(result.getNumber(), false);
        if (contact != null) {
            startActivity(new Intent(this, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", contact.getId()));
        }
    }
}
