/*
 * Renders a one-to-one message push panel and serves as the base for the group chat variant.
 * onFinishInflate finds the child views, attaches reply, call, video and body listeners through
 * overridable factory methods, and starts with the reply button disabled.
 * setNotificationContentFromIntent then stores the sender and text, fills the name, time and body,
 * plays a sound and raises a system notification. setMessageView picks the body from an attachment
 * type read from an intent extra or derived from the push key, and that type lives in a field
 * between calls.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.EmoticonImageGetter;
import com.dalromex.five7.messages.MessageHtmlFormatter;
import com.dalromex.five7.messages.TildeEscaper;
import com.dalromex.five7.messages.TildeMatcher;
import com.dalromex.five7.push.PushGroupChatTypes;
import com.dalromex.five7.push.PushMessageTypes;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.NotificationHelper;

public class PushMessageContent extends PushNotificationContent {

    protected MessageActionListener listener;
    private TextView nameView;
    protected Context context;
    protected TextView fromView;
    protected TextView bodyView;
    private ImageButton callButton;
    private ImageButton videoButton;
    protected TextView timeView;
    protected ImageButton replyButton;
    protected EditText replyText;
    private ImageView attachmentIcon;
    protected ImageView avatar;
    protected String messageText;
    protected String callerName;
    private String messageId;
    /**
     * 0 here; the group chat subclass sets it to 2.
     */
    protected int contentKind = 0;
	protected String displayName;
	private int attachmentType;

    public PushMessageContent(Context context) {
        super(context);
        this.context = context;
    }

    public PushMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushMessageContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.avatar = null;
        this.nameView = null;
        this.fromView = null;
        this.bodyView = null;
        this.timeView = null;
        this.replyText = null;
        this.replyButton = null;
        this.callButton = null;
        this.videoButton = null;
        this.listener = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        avatar = (ImageView) findViewById(R.id.call_avatar);
        fromView = (TextView) findViewById(R.id.push_message_notification_from);
        
        bodyView = (TextView) this.findViewById(R.id.push_message_notification_message_body);
        // Each view lookup is null-checked, so a layout may omit any of these controls.
        if (bodyView != null)
            bodyView.setOnClickListener(getMessageClickBtnListener());
        
        attachmentIcon = (ImageView) this.findViewById(R.id.attachment_icon);
        
        timeView = (TextView) this.findViewById(R.id.push_message_notification_time);
        
        replyText = (EditText) this.findViewById(R.id.push_message_notification_reply_msg_text);
        if (replyText != null){
        	replyText.addTextChangedListener(new ReplyTextWatcher(this));
        	
        	replyText.setOnClickListener(new ReplyTextClickListener(this));
        }
        
        replyButton = (ImageButton) this.findViewById(R.id.push_message_notification_reply_btn);
        if (replyButton != null)
        	replyButton.setOnClickListener(getMessageSendBtnListener());
        
        callButton = (ImageButton) this.findViewById(R.id.push_message_vippie_call);
        if (callButton != null)
        	callButton.setOnClickListener(getCallBtnListener());

        videoButton = (ImageButton) this.findViewById(R.id.push_message_video_call);
        if (videoButton != null)
        	videoButton.setOnClickListener(getVideoCallBtnListener());
        
        // The reply button starts disabled; enableReplyButton and disableReplyButton are the only
        // switches here and both ignore a missing button.
        disableReplyButton();
        
    }

    /**
     * Subclasses override these factories to swap in their own listeners; onFinishInflate calls
     * them once.
     */
    protected OnClickListener getMessageClickBtnListener() {
		return new MessageClickListener(this);
	}

	protected OnClickListener getMessageSendBtnListener() {
		return new MessageSendClickListener(this);
	}
    
	protected OnClickListener getCallBtnListener() {
		return new MessageCallClickListener(this);
	}
	
    protected OnClickListener getVideoCallBtnListener() {
		return new MessageVideoCallClickListener(this);
	}
    
    final void enableReplyButton() {
	    if (replyButton != null){
	    	replyButton.setEnabled(true);
	    }
	}
	
	final void disableReplyButton() {
	    if (replyButton != null){
	    	replyButton.setEnabled(false);
	    }
	}

	public void setListener(MessageActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		callerName = intent.getStringExtra("cl");
    	messageText = intent.getStringExtra("message");
    	messageId = intent.getStringExtra("id");
        String key = intent.getStringExtra("key");
        // The message id is tagged with the application only when the intent carries one.
        if (messageId != null){
    		VippieApplication.addTag(messageId);
    	}
        displayName = intent.getStringExtra("cdn");
        // The unconverted name is kept for the avatar; the withPlus form is shown and sent to the
        // notification.
        String rawDisplayName = displayName;
        displayName = SipServersManager.withPlus(displayName);
        
        fromView.setText(VippieApplication.getDisplayName(displayName));
        showCurrentTime();
        setMessageView(intent);
        // Defaults to true, so the sound plays unless the intent turns it off.
        if (intent.getBooleanExtra("play_notification", true)){
    		VippieApplication.getSipManager().getBuddyManager().playMessageSound();
    	}
        loadAvatar(avatar, rawDisplayName);
        NotificationHelper.showMessageNotificationDetailed(
				0,
				VippieApplication.getContext(), displayName, messageText, callerName, key, false);
        
	}

	protected void setMessageView(Intent intent) {
		// A null action takes the attachment type from extra_message_att_type, default -1; an
		// action other than the two handled keeps the type left by the previous call, starting at
		// 0.
		if (intent.getAction()  == null){
			//view is set from attachment
			attachmentType = intent.getIntExtra("extra_message_att_type", -1);
		} else if (intent.getAction().equals("ACTION_PUSH_NOTIFICATION_INTENT")){
			//view is being set from a push notification
			String key = intent.getStringExtra("key");
	        // Any key containing gc uses the group chat table, e.g. gc_gm gives 0, while gm gives
	        // 0 through the message table; the key must be non-null here.
	        if (key.contains("gc")){
	        	attachmentType = PushGroupChatTypes.getGroupChatType(key);
	        } else {
	        	attachmentType = PushMessageTypes.getMessageType(key);
	        }
		}
		String text;
		// The default label sits before case 0 but is only reached by -1 falling through or by
		// values outside -1 to 3.
		switch(attachmentType){
			case -1: {
				// A -1 text starting with the location marker is shown as a map; any other -1 text
				// falls through to the default text rendering.
				if (messageText.startsWith("~[LOC J:'")){
					showGpsAttachment();
					break;
				}
				// other messages without attachment are shown as text below
			}
			default: {
				if (attachmentIcon != null){
					attachmentIcon.setVisibility(View.GONE);
				}
				// Text that still has tilde markup shows an unsupported notice; otherwise tildes
				// are unescaped, formatted as HTML and rendered with emoticon images.
				if (TildeMatcher.containsTilde(messageText)){
					bodyView.setText(R.string.messages_unsupported_operation);
				} else {
					text = MessageHtmlFormatter.format(TildeEscaper.unescapeTildes(messageText));
					final Spanned spanned = Html.fromHtml(text, new EmoticonImageGetter(context), null);
					bodyView.setText(spanned);
				}
				break;
			}
			// Types 0, 1 and 2 show an icon plus the image_attachment, video_attachment or
			// audio_attachment label; 3 shows the map label.
			case 0: {
				if (attachmentIcon != null){
					attachmentIcon.setVisibility(View.VISIBLE);
					attachmentIcon.setImageResource(R.drawable.att_conv_image);
				}
				bodyView.setText(context.getString(R.string.image_attachment));
				break;
			}
			case 1: {
				if (attachmentIcon != null){
					attachmentIcon.setVisibility(View.VISIBLE);
					attachmentIcon.setImageResource(R.drawable.att_conv_movie);
				}
				bodyView.setText(context.getString(R.string.video_attachment));
				break;
			}
			case 2: {
				if (attachmentIcon != null){
					attachmentIcon.setVisibility(View.VISIBLE);
					attachmentIcon.setImageResource(R.drawable.att_conv_music);
				}
				bodyView.setText(context.getString(R.string.audio_attachment));
				break;
			}
			case 3: {
				showGpsAttachment();
				break;
			}
		}
	}

	/**
	 * Shared by type 3 and by -1 texts with the location marker; the icon is set only if the
	 * layout has one.
	 */
	protected void showGpsAttachment() {
		if (attachmentIcon != null){
			attachmentIcon.setVisibility(View.VISIBLE);
			attachmentIcon.setImageResource(R.drawable.att_conv_map);
		}
		bodyView.setText(context.getString(R.string.msg_threads_gps_thumbnail));
	}

	/**
	 * Shows the local time as zero-padded hours and minutes, e.g. 9:05 becomes 09:05.
	 */
	protected void showCurrentTime() {
		final Time time = new Time();
        time.setToNow();
        timeView.setText(String.format("%02d:%02d", time.hour, time.minute));
        timeView.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_message_content;
	}
}
