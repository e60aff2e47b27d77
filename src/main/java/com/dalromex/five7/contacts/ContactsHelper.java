package com.dalromex.five7.contacts;

import android.content.Intent;

import com.dalromex.five7.util.ShareActionHelper;

/**
 * Carries the details popup's pick mode and shared content on to the picker it opens.
 */
class ContactsHelper {
    final ContactInfoActivity activity;

    ContactsHelper(ContactInfoActivity activity) {
        this.activity = activity;
    }

    void prepareIntent(Intent intent) {
        // Both the mode and the share extras are copied; without them the picker would open in
        // plain mode with no shared content.
        activity.pickMode.writeTo(intent);
        ShareActionHelper.copyShareExtras(activity.getIntent(), intent);
    }
}
