/*
 * Shows a new-voicemail push: the caller's display name and photo, with open, call-back and
 * message buttons that all go through this view's onClick to the VoicemailActionListener.
 * setNotificationContentFromIntent reads the "cl" and "cdn" extras into the fields that the button
 * handlers later pass on, so it must run before any tap.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.SipServersManager;

/** A new voicemail: who left it, with open voicemail, call back and message. */
public class PushVoiceMailContent extends PushNotificationContent implements View.OnClickListener {

	VoicemailActionListener listener;
	String callerName;
	/**
	 * Holds the "cdn" extra after SipServersManager.withPlus; this is the form the buttons pass
	 * on.
	 */
	String contactName;
	private TextView displayNameView;
	private ImageView avatar;

	public PushVoiceMailContent(Context context) {
		super(context);
	}

	public PushVoiceMailContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushVoiceMailContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatar = (ImageView) findViewById(R.id.call_avatar);
		displayNameView = (TextView) findViewById(R.id.push_voicemail_display_name);
		findViewById(R.id.push_voicemail_open).setOnClickListener(this);
		findViewById(R.id.push_voicemail_call).setOnClickListener(this);
		findViewById(R.id.push_voicemail_message).setOnClickListener(this);
	}

	public void setListener(VoicemailActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		callerName = intent.getStringExtra("cl");
		contactName = intent.getStringExtra("cdn");
		// The value before rewriting is kept for the avatar lookup, which searches contacts by the
		// address as it arrived.
		String rawContactName = contactName;
		contactName = SipServersManager.withPlus(contactName);
		displayNameView.setText(VippieApplication.getDisplayName(contactName));
		// The sound plays unless the intent sets play_notification to false; a missing extra
		// counts as true.
		if (intent.getBooleanExtra("play_notification", true)) {
			VippieApplication.getSipManager().getBuddyManager().playMessageSound();
		}
		loadAvatar(avatar, rawContactName);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, told apart by view id; a click from any other
		// view does nothing.
		int id = v.getId();
		if (id == R.id.push_voicemail_open) {
			listener.onVoicemail(0, contactName);
		} else if (id == R.id.push_voicemail_call) {
			listener.onCall(callerName, contactName);
		} else if (id == R.id.push_voicemail_message) {
			listener.onMessage(callerName, contactName);
		}
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_voicemail_content;
	}
}
