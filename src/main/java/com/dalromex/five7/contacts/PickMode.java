package com.dalromex.five7.contacts;

import android.content.Intent;

/**
 * What the contacts screen is opened for; NONE is the Contacts tab itself.
 */
public enum PickMode {
    NONE,
    PICK_PHONE_NUMBER,
    PICK_PHONE_NUMBER_FOR_SHARE,
    PICK_PHONE_NUMBER_FOR_TRANSFER,
    PICK_PHONE_NUMBER_FOR_ADD;

    private static final String EXTRA_PICK_MODE = "pick_mode";

    public void writeTo(Intent intent) {
        // Stored by name, so renaming a constant breaks intents written with the old name.
        intent.putExtra(EXTRA_PICK_MODE, name());
    }

    public static PickMode readFrom(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra(EXTRA_PICK_MODE);
        // A missing extra gives NONE; an unknown name makes valueOf throw
        // IllegalArgumentException.
        return name == null ? NONE : valueOf(name);
    }
}
