package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import com.dalromex.five7.R;

/**
 * The recipient entry of a chat screen and the contacts picker behind it: the picker is started
 * for request 10001 and its result lands in the entry.
 */
public abstract class PickerActivityBase {
    /**
     * Shared by every subclass; the host activity must not use this code for any other request.
     */
    protected static final int REQUEST_PICK = 10001;

    protected final Activity activity;
    protected int typeFilter;
    protected TextView numberView;
    /**
     * Starts enabled; only setEnabled changes it.
     */
    private boolean enabled = true;

    public PickerActivityBase(Activity activity) {
        this.activity = activity;
        // May be null when the layout has no entry view, so every use below checks it first.
        this.numberView = (TextView) activity.findViewById(R.id.pick_number_entry);
    }

    protected abstract void launchPicker(Bundle extras);

    protected abstract void handleResult(Intent data);

    public void showPicker() {
        // A disabled picker ignores launch requests without any feedback.
        if (enabled) {
            launchPicker(null);
        }
    }

    public void pickContacts(Bundle extras) {
        if (enabled) {
            launchPicker(extras);
        }
    }

    /**
     * @return true when the result was the picker's
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left for the host to handle.
        if (requestCode != REQUEST_PICK) {
            return false;
        }
        // A cancelled or empty result is still claimed as the picker's, but nothing is changed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleResult(data);
        }
        return true;
    }

    public void setEnabled(boolean enabled) {
        // An override that does not call this leaves the picker enabled, as in
        // GroupContactManager.
        this.enabled = enabled;
        setEntryEnabled(enabled);
    }

    public TextView getEntryView() {
        return numberView;
    }

    public void setEntryEnabled(boolean enabled) {
        if (numberView != null) {
            numberView.setEnabled(enabled);
        }
    }

    public void setHint(int resId) {
        if (numberView != null) {
            numberView.setHint(resId);
        }
    }

    /**
     * Mode 1 takes a SIP address or number, mode 2 a JID.
     */
    public void setInputMode(int mode) {
        if (numberView != null) {
            // Any mode other than 2, including 1, gets the URI variation.
            numberView.setInputType(InputType.TYPE_CLASS_TEXT | (mode == 2
                    ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : InputType.TYPE_TEXT_VARIATION_URI));
        }
    }
}
