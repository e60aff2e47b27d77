/*
 * Dialog for choosing an ID. The title and field hint are formatted with the app name,
 * VippieIdFieldValidator checks input as it is typed, and the caller sets the OK action and drives
 * progress and messages while its request runs.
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

public class VippieIdDialog extends BaseDialog {

    EditText vippieIdField;
    TextView hintView;
    private ProgressBar progressBar;
    ImageButton okButton;
    private TextView vippieIdView;
    Activity activity;

    public VippieIdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setUpViews();
    }

    private void setUpViews() {
        setDialogTitle(activity.getString(R.string.set_vippie_id_dialog_title, activity.getText(R.string.app_name)));

        View layout = setContentLayout(R.layout.set_vippie_id_dialog);
        vippieIdField = (EditText) layout.findViewById(R.id.set_vippie_id_et);
        // Same view as vippieIdField, bound as a TextView.
        vippieIdView = (TextView) layout.findViewById(R.id.set_vippie_id_et);
        okButton = (ImageButton) layout.findViewById(R.id.set_vippie_id_ok_btn);
        progressBar = (ProgressBar) layout.findViewById(R.id.set_vippie_id_proggress_bar);
        hintView = (TextView) layout.findViewById(R.id.set_vippie_id_hint);

        vippieIdField.setHint(activity.getString(R.string.set_vippie_id_dialog_hint, activity.getText(R.string.app_name)));
        vippieIdField.addTextChangedListener(new VippieIdFieldValidator(this, activity));
    }

    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void showMessageRes(int resId) {
        showMessage(activity.getString(resId));
    }

    public void showMessage(String message) {
        hintView.setText(message);
    }

    // Swaps the OK button and the progress bar.
    public void toggleProgress() {
        // The new state depends on the current one, so calls must pair: the first hides OK and
        // shows progress, and the next reverses it. Any OK visibility other than VISIBLE,
        // INVISIBLE included, is switched back to OK.
        boolean progress = okButton.getVisibility() == View.VISIBLE;
        okButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    public String getVippieId() {
        // Trimmed, so '  bob ' is returned as 'bob'.
        return vippieIdField.getText().toString().trim();
    }

}
