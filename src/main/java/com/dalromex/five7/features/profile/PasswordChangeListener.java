/*
 * Sends password changes to the password endpoint. changePassword takes the old password from the
 * caller, and setPassword uses the stored one. Both start a PasswordRequestRunnable thread that
 * calls request. request posts the login, old password and new password. Only a reply of exactly
 * 200, after trimming, saves the new password in the settings and returns true; any other reply or
 * an error returns false.
 */
package com.dalromex.five7.features.profile;

import android.content.Context;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a password set or change to the server off the UI thread, stores the new password when
 * the server accepts it, and reports to the screen.
 */
public class PasswordChangeListener {

	static final String PASSWORD_URL = "https://voip-service.example/password.ashx";

	final Context context;

	final PasswordResultListener resultListener;

	public PasswordChangeListener(Context context, PasswordResultListener resultListener) {
		this.context = context;
		this.resultListener = resultListener;
	}

	public void changePassword(String oldPassword, String newPassword) {
		send(oldPassword, newPassword);
	}

	public void setPassword(String newPassword) {
		// The stored password is sent as the old one, so the server checks it the same way as in
		// changePassword.
		send(VippieApplication.getSettings().getPassword(), newPassword);
	}

	private void send(final String oldPassword, final String newPassword) {
		new Thread(new PasswordRequestRunnable(this, oldPassword, newPassword)).start();
	}

	/**
	 * Blocking; true when the server answered 200.
	 */
	boolean request(String oldPassword, String newPassword) {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", oldPassword));
		params.add(new BasicNameValuePair("np", newPassword));
		try {
			String reply = new HttpPostClient().post(params, PASSWORD_URL);
			if (reply != null && "200".equals(reply.trim())) {
				// Saved only after the server accepts, so after a failed request the stored
				// password is still the one the server knows.
				settings.setPassword(newPassword);
				return true;
			}
		} catch (Exception e) {
			Logger.errorWithException("PasswordChangeListener: request failed", e);
		}
		return false;
	}
}
