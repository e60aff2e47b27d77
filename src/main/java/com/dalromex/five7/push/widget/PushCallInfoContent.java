/*
 * Fills a call push notification panel from intent extras. It shows the caller's display name and
 * avatar. For an incoming call it then hides the action buttons and starts ringing; otherwise it
 * plays the message sound, shows the actions and raises a missed-call notification.
 * onFinishInflate finds the child views and gives the call, video call and free SMS buttons click
 * listeners built with this panel, so it has to run before setNotificationContentFromIntent, which
 * uses those views without null checks.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.push.PushCallTypes;
import com.dalromex.five7.push.PushNotificationParser;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.NotificationHelper;
import com.jalvatra.sip.SipCall;

public class PushCallInfoContent extends PushNotificationContent {

	/**
	 * Set by setListener and cleared when the panel leaves the window.
	 */
	CallInfoActionListener listener;
	
	private String contactId;
	TextView displayNameView;
	String contactName;
	String callerName;
	ImageView avatar;
	
	private TextView statusView;
	private ImageView callImage;
	
	LinearLayout actionsLayout;
	private ImageButton callButton;
	private ImageButton videoCallButton;
	private ImageButton freeSmsButton;
	private Context context;
	
	public PushCallInfoContent(final Context context) {
		super(context);
		this.context = context;
	}

	public PushCallInfoContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PushCallInfoContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Drops the cached views and listener on detach; contactId, the names and context stay set.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.avatar = null;
		this.displayNameView = null;
		this.callImage = null;
		this.statusView = null;
		this.actionsLayout = null;
		this.callButton = null;
		this.videoCallButton = null;
		this.freeSmsButton = null;
		this.listener = null;
	}
	
	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		
		avatar = (ImageView) findViewById(R.id.call_avatar);
		
		displayNameView = (TextView) findViewById(R.id.push_call_info_display_name);
		
		callImage = (ImageView) findViewById(R.id.push_call_info_call_image);
		
		actionsLayout = (LinearLayout) findViewById(R.id.push_missied_call_info_actions);
		
		// A button missing from the layout is left unwired instead of failing.
		callButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_call);
        if (callButton != null)
        	callButton.setOnClickListener(new CallInfoCallClickListener(this));
		
		
		videoCallButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_video_call);
        if (videoCallButton != null)
        	videoCallButton.setOnClickListener(new CallInfoVideoCallClickListener(this));
		
		
		freeSmsButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_freesms);
        if (freeSmsButton != null)
        	freeSmsButton.setOnClickListener(new CallInfoFreeSmsClickListener(this));
	}
	
	public void setListener(CallInfoActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		callerName = intent.getStringExtra("cl");
		contactId = intent.getStringExtra("ci");
		contactName = intent.getStringExtra("cdn");
		// The unconverted name is kept for the avatar lookup; the withPlus form feeds the visible
		// name and the missed-call notification.
		String rawContactName = contactName;
		contactName = SipServersManager.withPlus(contactName);
		displayNameView.setText(VippieApplication.getDisplayName(contactName));	
		
		// Only the key ic counts as incoming; mc, a null key or any other key takes the
		// missed-call branch.
		if (PushCallTypes.isIncomingCall(PushNotificationParser.getKey(intent))) {
			actionsLayout.setVisibility(View.GONE);
			// The cast makes null select the SipCall overload of startRinging.
			VippieApplication.getSipManager().getBuddyManager().startRinging((SipCall) null);
			
		} else {
			VippieApplication.getSipManager().getBuddyManager().playMessageSound();
			actionsLayout.setVisibility(View.VISIBLE);
			NotificationHelper.showMissedCallNotification(context, contactName);
		}
		
		loadAvatar(avatar, rawContactName);		
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_call_info_content;
	}

}
