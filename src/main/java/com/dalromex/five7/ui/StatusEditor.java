/*
 * Opens a dialog filled in with the account's nickname. On OK it trims the text, saves it through
 * the profile screen and copies it into the field given to open. The dialog and its edit text are
 * built again on each open, so onClick works only after open.
 */
package com.dalromex.five7.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalromex.five7.R;
import com.dalromex.five7.features.profile.MyProfileActivity;
import com.jalvatra.settings.AccountSettings;

/**
 * Edits the user's status (the nickname others see) in a dialog and shows the saved one in the
 * field it was opened from.
 */
public class StatusEditor implements View.OnClickListener {
	private final Activity activity;
	private final AccountSettings settings;
	/**
	 * Replaced on each open; onClick dismisses whichever dialog was opened last.
	 */
	private BaseDialog dialog;
	private EditText editText;
	private EditText statusField;

	public StatusEditor(Activity activity, AccountSettings settings) {
		this.activity = activity;
		this.settings = settings;
	}

	public void open(EditText statusField) {
		this.statusField = statusField;
		dialog = new BaseDialog(activity);
		dialog.setDialogTitle(R.string.status_editor_title);
		View layout = dialog.setContentLayout(R.layout.status_editor);
		editText = (EditText) layout.findViewById(R.id.status_editor_text);
		editText.setText(settings.getNickname());
		Button okButton = (Button) layout.findViewById(R.id.status_editor_ok);
		okButton.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// Trimming means "  away " is saved and shown as "away".
		String status = editText.getText().toString().trim();
		MyProfileActivity.updateNickname(status);
		statusField.setText(status);
		dialog.dismiss();
	}
}
