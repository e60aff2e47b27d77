package com.dalromex.five7.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalromex.five7.R;

/**
 * The details screen as a popup over a picker: compact rows, back leaves share mode first, and a
 * pick button goes back to the contacts popup.
 */
public class ContactInfoActivityPopup extends ContactInfoActivity {
    final ContactsHelper contactsHelper = new ContactsHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because that sets the content view, and Android refuses
        // window features requested after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        findViewById(R.id.back_btn).setOnClickListener(new PopupBackClickListener(this));
        findViewById(R.id.contact_info_pick).setOnClickListener(new PopupPickClickListener(this));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.contact_info_popup;
    }

    @Override
    boolean isCompactMode() {
        return true;
    }

    void exitShareMode() {
        pickMode = PickMode.NONE;
        // The extra is removed as well, because onCreate reads the mode from the intent, and a
        // recreated screen would otherwise return to share mode.
        getIntent().removeExtra("pick_mode");
        refresh();
    }

    Context getActivityContext() {
        return this;
    }
}
