package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.util.StringUtils;

/**
 * The dialpad button: shows or hides the dialpad, or confirms the number typed on it.
 */
class TransferDialpadClickListener implements View.OnClickListener {
    final ContactsActivityPopup popup;

    TransferDialpadClickListener(ContactsActivityPopup popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        // With the dialpad open and a number typed the button confirms; otherwise it toggles, so
        // an empty open dialpad closes.
        if (popup.dialpadShown && !StringUtils.isEmpty(popup.dialpad.getNumber())) {
            popup.confirmPick();
        } else {
            popup.toggleDialpad();
        }
    }
}
