/*
 * Dialog for entering an email address, prefilled from the profile's current email view;
 * EmailFieldValidator tracks validity as the user types, and the caller supplies the OK action
 * through setOkListener.
 */
package com.dalromex.five7.features.profile.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.ui.BaseDialog;

public class SetEmailDialog extends BaseDialog {

    EditText emailField;
    TextView hintView;
    ImageButton okButton;
    private ProgressBar progressBar;
    private TextView emailInputView;
    private Activity activity;
    private TextView currentEmailView;

    public SetEmailDialog(Activity activity, TextView emailTV) {
        super(activity);
        this.activity = activity;
        currentEmailView = emailTV;
        setUpViews();
    }

    private void setUpViews() {
        setDialogTitle(R.string.my_profile_set_email_address);

        View layout = setContentLayout(R.layout.set_email_dialog);
        // The email layout reuses the ID-dialog view ids; emailField and emailInputView refer to
        // the same view.
        emailField = (EditText) layout.findViewById(R.id.set_vippie_id_et);
        emailInputView = (TextView) layout.findViewById(R.id.set_vippie_id_et);
        okButton = (ImageButton) layout.findViewById(R.id.set_vippie_id_ok_btn);
        progressBar = (ProgressBar) layout.findViewById(R.id.set_vippie_id_proggress_bar);
        hintView = (TextView) layout.findViewById(R.id.set_vippie_id_hint);
        emailField.setText(currentEmailView.getText().toString());
        // The watcher is attached after the prefill, so the prefilled text is not validated until
        // the first edit.
        emailField.addTextChangedListener(new EmailFieldValidator(this, activity));
    }

    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public String getEmail() {
        // Trimmed, so surrounding spaces never reach the caller.
        return emailField.getText().toString().trim();
    }

}
