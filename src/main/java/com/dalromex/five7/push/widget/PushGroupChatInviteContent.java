/*
 * Shows a group chat invite push. setNotificationContentFromIntent stores the inviter and group id
 * from the intent and asks a GroupChatProvider to load that group; setInviteContent then fills the
 * invite text, avatar and system notification from the loaded GroupChat. The provider is built
 * with a load callback that holds this panel. The decline and join layouts get click listeners
 * holding this panel, and a progress bar starts hidden.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatProvider;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.NotificationHelper;

public class PushGroupChatInviteContent extends PushNotificationContent {

	GroupChatInviteActionListener listener;
	private ProgressBar progressBar;
    private TextView inviteText;
    String groupId;
    private ImageView avatar;
    private String callerName;
    private String displayName;
    private String groupName;
    private LinearLayout joinLayout;
    private LinearLayout declineLayout;
    /**
     * Created during construction and not cleared on detach.
     */
    GroupChatProvider invitePresenter = new GroupChatProvider(new InviteGroupLoadCallback(this));

    public PushGroupChatInviteContent(Context context) {
        super(context);
    }

    public PushGroupChatInviteContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushGroupChatInviteContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.push_invite_progress);
        inviteText = (TextView) this.findViewById(R.id.groupchat_text_invite_user);
        avatar = (ImageView) this.findViewById(R.id.invite_avatar);
        
        declineLayout = (LinearLayout) this.findViewById(R.id.push_invite_decline);
        joinLayout = (LinearLayout) this.findViewById(R.id.push_invite_join);
        
        declineLayout.setOnClickListener(new InviteDeclineClickListener(this));
        
        joinLayout.setOnClickListener(new InviteJoinClickListener(this));
        
        // setProgressVisible does nothing when the bar is absent from the layout or has been
        // cleared on detach.
        setProgressVisible(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressBar = null;
        inviteText = null;
        avatar = null;
        declineLayout = null;
        joinLayout = null;
    }
    
    @Override
    protected int getNotificationLayout() {
        return R.layout.push_notification_invite_content;
    }
    
    @Override
    public void setNotificationContentFromIntent(Intent intent) {
    	callerName = intent.getStringExtra("cl");
        displayName = intent.getStringExtra("cdn");
        groupId = intent.getStringExtra("gid");
        // Long.parseLong throws NumberFormatException for a null or non-numeric gid, so only a
        // numeric id reaches the provider; gid "42" requests group 42.
        long gId = Long.parseLong(groupId);
        invitePresenter.getGroup(gId);
    }
    
    final void setInviteContent(GroupChat groupChat) {
    	
    	// The unconverted name goes to the avatar; the withPlus form goes to the visible inviter
    	// name and the notification.
    	String rawDisplayName = displayName;
    	displayName = SipServersManager.withPlus(displayName);
        String inviterName = VippieApplication.getDisplayName(displayName);
        
    	groupName = groupChat.getSubject();
    	int numberOfPeople = groupChat.getMembers().size();
        // Placeholders get inviter, subject and member count in that order; a group with three
        // members passes "3" as a string.
        String message = String.format(getContext().getString(R.string.gc_invitation_info), inviterName, groupName, String.valueOf(numberOfPeople));
    	inviteText.setText(message);
    	loadAvatar(avatar, rawDisplayName);
    	// Uses the application context and the stored group id and caller, not the panel's
    	// context.
    	NotificationHelper.showInviteNotification(VippieApplication.getContext(), displayName, groupId, callerName, false);
    }
    
    final void setProgressVisible(boolean visible){
    	if (progressBar != null){
    		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    	}
    }

	public void setListener(GroupChatInviteActionListener listener) {
		this.listener = listener;
	}
}
