/*
 * Fills the settings form from AppSettings when created and writes every field back in onPause, so
 * leaving the screen stores the edits. The call mode is stored as an index into CALL_MODE_BUTTONS,
 * so that array's order must match the stored call-mode values.
 */
package com.dalromex.five7.features.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.settings.AppSettings;

/**
 * Edits the account settings: user name, password, display name, auto-register, call type,
 * push and the push pop-up; the changes are stored when the screen is left.
 */
public class SettingsActivity extends BaseActivity {

	/** The call type buttons in call-mode order: ask, audio, video. */
	static final int[] CALL_MODE_BUTTONS = { R.id.settings_call_mode_ask, R.id.settings_call_mode_audio,
			R.id.settings_call_mode_video };

	EditText userName;
	EditText password;
	EditText displayName;
	CheckBox autoRegister;
	RadioGroup callMode;
	CheckBox push;
	CheckBox popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		userName = (EditText) findViewById(R.id.settings_username);
		password = (EditText) findViewById(R.id.settings_password);
		displayName = (EditText) findViewById(R.id.settings_display_name);
		autoRegister = (CheckBox) findViewById(R.id.settings_auto_register);
		callMode = (RadioGroup) findViewById(R.id.settings_call_mode);
		push = (CheckBox) findViewById(R.id.settings_push);
		popup = (CheckBox) findViewById(R.id.settings_popup);

		AppSettings settings = VippieApplication.getSettings();
		userName.setText(settings.getLogin());
		password.setText(settings.getPassword());
		displayName.setText(settings.getNickname());
		autoRegister.setChecked(settings.isAutoRegisterEnabled());
		int mode = settings.getCallMode();
		// A stored mode outside the array falls back to index 0: mode 2 checks the video button,
		// while mode 5 checks ask.
		callMode.check(CALL_MODE_BUTTONS[mode >= 0 && mode < CALL_MODE_BUTTONS.length ? mode : 0]);
		push.setChecked(settings.getPushEnabled().booleanValue());
		popup.setChecked(settings.getChatPopupEnabled().booleanValue());
	}

	@Override
	protected void onPause() {
		AppSettings settings = VippieApplication.getSettings();
		// Login and display name are trimmed, but the password is stored exactly as typed.
		settings.setLogin(userName.getText().toString().trim());
		settings.setPassword(password.getText().toString());
		settings.setNickname(displayName.getText().toString().trim());
		settings.setAutoRegisterEnabled(autoRegister.isChecked());
		// If no radio button is checked, no index matches and the stored call mode is left as it
		// was.
		for (int i = 0; i < CALL_MODE_BUTTONS.length; i++) {
			if (CALL_MODE_BUTTONS[i] == callMode.getCheckedRadioButtonId()) {
				settings.setCallMode(i);
			}
		}
		settings.setPushEnabled(push.isChecked());
		settings.setPreferredFlag(popup.isChecked());
		// Saving runs before super.onPause, so the values are written before the base activity's
		// pause work.
		super.onPause();
	}
}
