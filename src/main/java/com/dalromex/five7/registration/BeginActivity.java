/*
 * Sign-in screen: a tap checks that both fields are filled, saves the user name and password in
 * AppSettings, attaches a SignInListener to the SIP manager and starts SIP registration. The
 * listener answers on the UI thread with onSignedIn or onSignInFailed. Each of these removes the
 * listener again, and onDestroy removes it as well, so no callback reaches a closed screen.
 */
package com.dalromex.five7.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.Main;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.util.Logger;

/**
 * Sign-in: the user name and password of the account are stored and SIP registration starts. The
 * provider's first acceptance activates the account, and Main then opens the tabs.
 */
public class BeginActivity extends BaseActivity implements View.OnClickListener {
	EditText userNameEdit;
	EditText passwordEdit;
	Button signInButton;
	TextView messageText;
	/**
	 * One listener for the activity's whole life, so every attempt adds and removes the same
	 * object.
	 */
	private final SignInListener signInListener = new SignInListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begin_activity);

		userNameEdit = (EditText) findViewById(R.id.begin_username);
		passwordEdit = (EditText) findViewById(R.id.begin_password);
		signInButton = (Button) findViewById(R.id.begin_sign_in);
		messageText = (TextView) findViewById(R.id.begin_message);

		AppSettings settings = VippieApplication.getSettings();
		// Only the user name is prefilled from the saved settings.
		userNameEdit.setText(settings.getLogin());
		signInButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The user name is trimmed but the password is taken as typed, so spaces in a password are
		// kept.
		String userName = userNameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
			showMessage(R.string.begin_empty_fields);
			return;
		}
		AppSettings settings = VippieApplication.getSettings();
		// Saved before registering, and kept even if the sign-in then fails.
		settings.setLogin(userName);
		settings.setPassword(password);

		Logger.info("BeginActivity: signing in as " + userName);
		showMessage(R.string.begin_signing_in);
		// Stays disabled until onSignInFailed enables it, so a second tap cannot add the listener
		// again during an attempt.
		signInButton.setEnabled(false);
		VippieApplication.getSipManager().addListener(signInListener);
		VippieApplication.registerSip();
	}

	@Override
	protected void onDestroy() {
		VippieApplication.getSipManager().removeListener(signInListener);
		super.onDestroy();
	}

	void showMessage(int textId) {
		messageText.setText(textId);
		messageText.setVisibility(View.VISIBLE);
	}

	/** The provider accepted the account: it is activated and Main opens the tabs. */
	void onSignedIn() {
		VippieApplication.getSipManager().removeListener(signInListener);
		VippieApplication.getSettings().setAccountActivated(true);
		VippieApplication.enablePush();
		// finish() takes sign-in off the back stack, so going back from Main does not return here.
		startActivity(new Intent(this, Main.class));
		finish();
	}

	void onSignInFailed() {
		VippieApplication.getSipManager().removeListener(signInListener);
		signInButton.setEnabled(true);
		showMessage(R.string.begin_failed);
	}
}
