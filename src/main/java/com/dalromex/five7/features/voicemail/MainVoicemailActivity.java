/*
 * Keeps the voicemail list parsed from the latest voicemail message body in a static list shared
 * by all instances and shows a copy of it. handleMessageBody may run on any thread; it replaces
 * the list under its lock and posts a refresh to the main looper, which reaches only the instance
 * registered in onResume. Removal deletes from the local list first, redraws, then asks the server
 * on a new thread.
 */
package com.dalromex.five7.features.voicemail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The voicemail screen: lists the voicemails last received from the server, newest first; a
 * voicemail is played from its call icon or, in delete mode, removed.
 */
public class MainVoicemailActivity extends BaseActivity implements VoicemailActionListener {

	static final String VOICEMAIL_URL = "https://voip-service.example/voicemail.ashx";

	/**
	 * The list from the last voicemail message; kept while no screen shows it.
	 */
	static final ArrayList<VoicemailMessage> voicemails = new ArrayList<VoicemailMessage>();

	/**
	 * Registered in onResume and cleared in onPause.
	 */
	private static MainVoicemailActivity visibleActivity;

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	VoicemailListAdapter adapter;

	private View editButton;

	/**
	 * Takes the voicemail list from a received message body; other bodies are left alone.
	 */
	public static void handleMessageBody(String messageBody) {
		// A body without "<voicemail" is ignored without parsing.
		if (messageBody == null || messageBody.indexOf("<voicemail") < 0) {
			return;
		}
		VoicemailXmlParser parser = new VoicemailXmlParser();
		// The stored list is replaced only when parsing succeeds, so a bad body keeps the previous
		// list.
		if (parser.parseVoicemails(messageBody)) {
			synchronized (voicemails) {
				voicemails.clear();
				voicemails.addAll(parser.getVoicemails());
			}
			uiHandler.post(new VoicemailRefreshRunnable());
		}
	}

	static void refreshVisible() {
		if (visibleActivity != null) {
			visibleActivity.showVoicemails();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_voicemail);
		editButton = findViewById(R.id.voicemail_edit);
		editButton.setOnClickListener(new DeleteModeClickListener(this));
		ListView list = (ListView) findViewById(R.id.voicemail_list);
		list.setEmptyView(findViewById(R.id.voicemail_empty));
		showVoicemails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		visibleActivity = this;
		showVoicemails();
	}

	@Override
	protected void onPause() {
		if (visibleActivity == this) {
			// Clears only its own registration, so a different instance that has registered is
			// kept.
			visibleActivity = null;
		}
		super.onPause();
	}

	void showVoicemails() {
		ArrayList<VoicemailMessage> items;
		synchronized (voicemails) {
			// Copies under the lock so the adapter never sees the list change while
			// handleMessageBody or a removal runs.
			items = new ArrayList<VoicemailMessage>(voicemails);
		}
		// Carries delete mode over to the new adapter, so a refresh does not leave delete mode.
		boolean deleteMode = adapter != null && adapter.getDeleteMode();
		adapter = new VoicemailListAdapter(this, R.layout.voicemail_list_row, items, this);
		adapter.setDeleteMode(deleteMode);
		((ListView) findViewById(R.id.voicemail_list)).setAdapter(adapter);
	}

	void toggleDeleteMode() {
		// Relies on showVoicemails in onCreate having created the adapter.
		adapter.setDeleteMode(!adapter.getDeleteMode());
	}

	@Override
	public void onRemoveVoicemail(String messageId) {
		synchronized (voicemails) {
			// Walks backwards so removing an item does not shift the ones still to check, and
			// every entry with the id is removed.
			for (int i = voicemails.size() - 1; i >= 0; i--) {
				if (voicemails.get(i).messageId.equals(messageId)) {
					voicemails.remove(i);
				}
			}
		}
		// Redraws before the server call, so the row disappears at once whatever the server
		// answers.
		showVoicemails();
		new Thread(new VoicemailDeleteRunnable(messageId)).start();
	}

	/**
	 * Asks the server to delete the voicemail; blocking.
	 */
	static void deleteOnServer(String messageId) {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		params.add(new BasicNameValuePair("op", "delete"));
		params.add(new BasicNameValuePair("id", messageId));
		try {
			// The reply is not checked; only a thrown error is logged.
			new HttpPostClient().post(params, VOICEMAIL_URL);
		} catch (Exception e) {
			Logger.errorWithException("MainVoicemailActivity: voicemail not deleted on the server", e);
		}
	}
}
