package com.dalromex.five7.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactProvider;

/**
 * The phone's contacts as the rows show them, with their avatars.
 */
public interface SipContactsProvider extends ContactProvider, ContactListener {
    boolean hasAvatar(ContactGroup contact);

    Bitmap getAvatar(ContactGroup contact);

    /**
     * A resource id, so a default image can be shown without loading a bitmap.
     */
    int getDefaultAvatarResource(ContactGroup contact);
}
