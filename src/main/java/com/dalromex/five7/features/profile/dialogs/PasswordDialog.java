/*
 * Dialog for setting a password, or for changing one when changing is true. The constructor builds
 * the views and picks the OK handler; PasswordTextWatcher then enables the confirmation field once
 * the new password is long enough, and the chosen click listener validates the fields and reports
 * to the PasswordChangeListener. Those listener classes read the package-visible fields and
 * helpers.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.features.profile.PasswordChangeListener;
import com.dalromex.five7.ui.BaseDialog;
import com.dalromex.five7.util.InputValidator;
import com.dalromex.five7.util.StringUtils;

public class PasswordDialog extends BaseDialog {

        EditText newPasswordField;
        EditText confirmPasswordField;
        EditText oldPasswordField;
        private ImageButton okButton;
        private TextView hintView;
        private TextView oldPasswordLabel;
        private TextView newPasswordLabel;
        PasswordChangeListener listener;
        Activity activity;
        /**
         * Cached requirement text, filled on first use by getPasswordRequirement.
         */
        private String hintText;

        public PasswordDialog(Activity activity, boolean changing, PasswordChangeListener listener) {
            super(activity);
            this.activity = activity;
            this.listener = listener;
            // Runs after activity and listener are assigned, since setup reads resources through
            // activity.
            setUpViews(changing);
        }

        private void setUpViews(boolean changing) {

            View layout = setContentLayout(R.layout.password_dialog);

            newPasswordField = (EditText) layout.findViewById(R.id.enter_password);
            confirmPasswordField = (EditText) layout.findViewById(R.id.confirm_password);
            okButton = (ImageButton) layout.findViewById(R.id.password_ok_ib);
            oldPasswordLabel = (TextView) layout.findViewById(R.id.old_pass_tv);
            newPasswordLabel = (TextView) layout.findViewById(R.id.new_pass_tv);
            LinearLayout oldPasswordSection = (LinearLayout) layout.findViewById(R.id.set_password_old_password_section);
            oldPasswordField = (EditText) layout.findViewById(R.id.enter_old_password);
            hintView = (TextView) layout.findViewById(R.id.password_dialog_hint);

            // Stays disabled until PasswordTextWatcher sees the new password reach the minimum
            // length.
            confirmPasswordField.setEnabled(false);
            // The hint keeps this colour for every message set later, error hints included.
            hintView.setTextColor(activity.getResources().getColor(R.color.text_watcher_default_invalid));
            setHintText(getPasswordRequirement());
            confirmPasswordField.setHint(R.string.dialog_hint_confirm_pass);
            newPasswordField.addTextChangedListener(new PasswordTextWatcher(this));

            // Only change mode shows the old-password section and label; set mode leaves them as
            // the layout defines them.
            if (changing) {
                newPasswordLabel.setVisibility(LinearLayout.VISIBLE);
                oldPasswordSection.setVisibility(LinearLayout.VISIBLE);
                okButton.setOnClickListener(createChangeListener());
                this.setDialogTitle(R.string.change_password);
            } else {
                okButton.setOnClickListener(createSetListener());
                this.setDialogTitle(R.string.set_password);
            }
        }

        private View.OnClickListener createChangeListener() {
            return new ChangePasswordClickListener(this);
        }

        private View.OnClickListener createSetListener() {
            return new SetPasswordClickListener(this);
        }

        final boolean passwordsMatch(String password, String verify) {
            // A blank password never matches, even against an identical blank confirmation, and a
            // null verify never equals.
            if (!StringUtils.isBlank(password) && (password.equals(verify))) {
                return true;
            } else {
                return false;
            }
        }

        public void showHintRes(int resId) {
            setHintText(activity.getString(resId));
        }

        public void setHintText(String text) {
            hintView.setText(text);
        }

        final String getPasswordRequirement() {
            // Formatted with the minimum length on the first call while hintText is blank, then
            // returned from the cache.
            if (StringUtils.isBlank(hintText)) {
                hintText = String.format(activity.getString(R.string.dialog_hint_pass_requirement2), InputValidator.MIN_PASSWORD_LENGTH);
            }
            return hintText;
        }
    }
