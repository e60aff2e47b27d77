/*
 * Handles OK in the set-password dialog: a new password failing the rules shows the requirement, a
 * matching confirmation saves through the listener and closes the dialog, and anything else shows
 * the mismatch hint.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.view.View;

import com.dalromex.five7.R;
import com.dalromex.five7.util.InputValidator;

class SetPasswordClickListener implements View.OnClickListener {

    final PasswordDialog dialog;

    SetPasswordClickListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String newPass = dialog.newPasswordField.getText().toString();
        String verifyNewPass = dialog.confirmPasswordField.getText().toString();

        if (!InputValidator.isValidPassword(newPass)) {
            dialog.setHintText(dialog.getPasswordRequirement());
        } else if (dialog.passwordsMatch(newPass, verifyNewPass)) {
            dialog.listener.setPassword(newPass);
            dialog.dismiss();
        } else {
            dialog.showHintRes(R.string.passwords_mismatch);
        }
    }
}
