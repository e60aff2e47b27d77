/*
 * Checks the ID field as the user types, turning the validation result into the dialog's hint text
 * and the OK button's enabled state.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.content.Context;
import android.widget.EditText;

import com.dalromex.five7.R;
import com.dalromex.five7.util.FieldValidator;
import com.dalromex.five7.util.InputValidator;
import com.dalromex.five7.util.StringUtils;

class VippieIdFieldValidator extends FieldValidator {

    final VippieIdDialog dialog;

    VippieIdFieldValidator(VippieIdDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public EditText getInputField() {
        return dialog.vippieIdField;
    }

    @Override
    public boolean isValid(String text) {
        boolean valid = false;
        // Blank text is invalid without touching errorMessage, so onInvalid shows whatever the
        // previous nonblank check left.
        if (!StringUtils.isBlank(text)) {
            int resId = InputValidator.validateUsername(text);
            // Valid only when the validator returns the username-correct resource; any other id is
            // an error message.
            valid = R.string.set_username_msg_username_correct == resId;
            String appName = dialog.activity.getString(R.string.app_name);
            // The app name fills both format arguments; the message is built even when valid, but
            // onValid then clears the hint.
            errorMessage = dialog.activity.getString(resId, appName, appName);
        }
        return valid;
    }

    @Override
    public void onValid() {
        dialog.hintView.setText("");
        dialog.okButton.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        dialog.hintView.setText(errorMessage);
        dialog.okButton.setEnabled(false);
    }

    @Override
    protected int getMaxLength() {
        return -1;
    }

}
