/*
 * Opens ContactsActivity in phone-number pick mode and writes the number chosen there into
 * numberView. launchPicker passes the type filter only when it is nonzero. handleResult reads the
 * URI from the "uri" extra, the key that ContactNumbersAdapter.returnUri writes; a missing URI is
 * logged and leaves the field unchanged.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

public class PickNumberActivity extends PickerActivityBase {

    public PickNumberActivity(Activity parent) {
        super(parent);
    }

    @Override
    protected void launchPicker(final Bundle extras) {
        Intent intent = new Intent(activity, ContactsActivity.class);

        ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER, intent);

        if (typeFilter != 0) {
            intent.putExtra("contact_number_types_filter", typeFilter);
        }

        // The result is matched by its request code, REQUEST_PICK.
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void handleResult(Intent data) {
       Uri uri = (Uri) data.getParcelableExtra("uri");
        if (uri != null) {
            numberView.setText(uri.getNumber());
        } else {
            Logger.warn("No uri in activity result!");
        }
    }

}
