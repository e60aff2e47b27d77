/*
 * Fills the inherited call-info views from a push's "cl" and "cdn" extras, shows the action row
 * and plays the message sound. The contact name goes through SipServersManager.withPlus for
 * display and for the fields the actions read, while the avatar lookup uses the raw value.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.SipServersManager;

/** A contact who joined: the contact, with call, video call and free message. */
public class PushSocialContent extends PushCallInfoContent {

	public PushSocialContent(Context context) {
		super(context);
	}

	public PushSocialContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushSocialContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		callerName = intent.getStringExtra("cl");
		String rawContactName = intent.getStringExtra("cdn");
		contactName = SipServersManager.withPlus(rawContactName);
		displayNameView.setText(VippieApplication.getDisplayName(contactName));
		actionsLayout.setVisibility(View.VISIBLE);
		loadAvatar(avatar, rawContactName);
		// Plays on every fill; this content checks no play_notification extra.
		VippieApplication.getSipManager().getBuddyManager().playMessageSound();
	}
}
