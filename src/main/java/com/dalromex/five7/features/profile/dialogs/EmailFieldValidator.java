/*
 * Validates the email field of SetEmailDialog as the user types, keeping the hint and the OK
 * button in step with the result.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.content.Context;
import android.widget.EditText;

import com.dalromex.five7.R;
import com.dalromex.five7.util.EmailValidator;
import com.dalromex.five7.util.FieldValidator;

class EmailFieldValidator extends FieldValidator {

    final SetEmailDialog dialog;

    EmailFieldValidator(SetEmailDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public EditText getInputField() {
        return dialog.emailField;
    }

    @Override
    public boolean isValid(String text) {
        return EmailValidator.isValid(text);
    }

    @Override
    public void onValid() {
        dialog.hintView.setText("");
        dialog.okButton.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        dialog.hintView.setText(R.string.my_profile_set_email_error);
        dialog.okButton.setEnabled(false);
    }

    @Override
    protected int getMaxLength() {
        return -1;
    }

}
