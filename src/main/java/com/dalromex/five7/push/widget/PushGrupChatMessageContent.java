/*
 * Shows a group chat message in the shared message panel: it reuses the parent's views, time and
 * body rendering, keeps the group id, and routes body taps and reply sends to group chat listeners
 * built with this panel. Unlike the parent, it does not tag the message id and raises a group chat
 * notification.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.NotificationHelper;

public class PushGrupChatMessageContent extends PushMessageContent {

    public PushGrupChatMessageContent(Context context) {
        super(context);
    }

    public PushGrupChatMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushGrupChatMessageContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    String groupId;

	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		// Overrides the parent's default contentKind of 0 for group chat panels.
		contentKind = 2;
		callerName = intent.getStringExtra("cl");
    	messageText = intent.getStringExtra("message");
        displayName = intent.getStringExtra("cdn");
        groupId = intent.getStringExtra("gid");
        String key = intent.getStringExtra("key");
        
        String rawDisplayName = displayName;
        displayName = SipServersManager.withPlus(displayName);
        
        fromView.setText(VippieApplication.getDisplayName(displayName));
        showCurrentTime();
        setMessageView(intent);
        // The sound plays unless the intent sets play_notification to false.
        if (intent.getBooleanExtra("play_notification", true)){
    		VippieApplication.getSipManager().getBuddyManager().playMessageSound();
    	}
        loadAvatar(avatar, rawDisplayName);
        // Passes the raw key and group id along with the converted display name.
        NotificationHelper.showGroupChatNotificationDetailed(VippieApplication.getContext(), callerName, displayName, messageText, groupId, key, false);
	}

    @Override
    protected OnClickListener getMessageClickBtnListener() {
    	return new GroupChatMessageClickListener(this);
    }

    @Override
    protected OnClickListener getMessageSendBtnListener() {
    	return new GroupChatMessageSendClickListener(this);
    }
}
