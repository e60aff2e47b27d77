/*
 * Watches the new-password field and enables the confirmation field only while the text is at
 * least the minimum password length.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalromex.five7.util.InputValidator;

class PasswordTextWatcher implements TextWatcher {

    final PasswordDialog dialog;

    PasswordTextWatcher(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only length is checked here; the full rule runs on OK. Dropping below the minimum
        // disables confirmation again and restores the requirement hint.
        if (s.length() >= InputValidator.MIN_PASSWORD_LENGTH) {
            dialog.confirmPasswordField.setEnabled(true);
            dialog.setHintText("");
        } else {
            dialog.confirmPasswordField.setEnabled(false);
            dialog.setHintText(dialog.getPasswordRequirement());
        }
    }
}
