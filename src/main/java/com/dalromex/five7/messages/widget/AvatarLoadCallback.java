/*
 * Bitmap-load callback owned by the message adapter: onBitmapLoaded casts the loaded object to
 * ContactGroup and hands it to onAvatarLoaded, which skips the call when disabled or when the
 * bitmap is null.
 */
package com.dalromex.five7.messages.widget;

import android.graphics.Bitmap;

import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactGroup;

class AvatarLoadCallback implements BitmapOptions {
    private boolean disabled;
    final MessagesListAdapter adapter;

    AvatarLoadCallback(MessagesListAdapter messagesListAdapter) {
        adapter = messagesListAdapter;
    }

    @Override
    public void onBitmapLoaded(Object contact, Bitmap bitmap) {
        // Any object that is not a ContactGroup throws ClassCastException here.
        onAvatarLoaded((ContactGroup) contact, bitmap);
    }

    public void onAvatarLoaded(ContactGroup group, Bitmap bitmap) {
        if (!disabled && bitmap != null) {
        }
    }
}
