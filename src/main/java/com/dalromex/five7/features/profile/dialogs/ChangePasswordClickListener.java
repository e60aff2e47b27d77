/*
 * Validates the change-password form in a fixed order; only when every check passes are the old
 * and new passwords handed to the dialog's listener and the dialog closed. The first failing check
 * shows its hint and leaves the dialog open.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.view.View;

import com.dalromex.five7.R;
import com.dalromex.five7.util.InputValidator;
import com.dalromex.five7.util.StringUtils;

class ChangePasswordClickListener implements View.OnClickListener {

    final PasswordDialog dialog;

    ChangePasswordClickListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String oldPass = dialog.oldPasswordField.getText().toString();
        String newPass = dialog.newPasswordField.getText().toString();
        String verifyNewPass = dialog.confirmPasswordField.getText().toString();

        if (StringUtils.isBlank(oldPass)) {
            dialog.setHintText(dialog.activity.getString(R.string.please_enter_your_old_password));
        } else {
            // A blank new password and a blank confirmation show the same hint.
            if (StringUtils.isBlank(newPass)) {
                dialog.showHintRes(R.string.new_password_field_cannot_be_blank_);
            } else if (!InputValidator.isValidPassword(newPass)) {
                dialog.setHintText(dialog.getPasswordRequirement());
            } else if (StringUtils.isBlank(verifyNewPass)) {
                dialog.showHintRes(R.string.new_password_field_cannot_be_blank_);
            } else if (dialog.passwordsMatch(newPass, verifyNewPass)) {
                dialog.listener.changePassword(oldPass, newPass);
                dialog.dismiss();
            } else {
                dialog.showHintRes(R.string.new_passwords_mismatch);
            }
        }
    }
}
