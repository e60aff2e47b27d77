/*
 * Shows an incoming push as a popup. Each new intent picks one of eight content widgets by its
 * push_notification_type extra, hides the others, sets the header text and may arm a 10 s
 * auto-close message on PushActivityHandler. The listener classes in this package call back into
 * finishPushNotification, openMessages, openGroupChat, sendPushMessage and cancelAutoClose. Ending
 * the popup can also exit the app or restart SIP when a push started the app. A full wake lock is
 * taken for some popups and dropped on auto-close or destroy.
 */
package com.dalromex.five7.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.FinishRequestRegistrar;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.recharge.RechargeActivity;
import com.dalromex.five7.features.voicemail.MainVoicemailActivity;
import com.dalromex.five7.messages.BaseMessageActivity;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.MessageDispatcher;
import com.dalromex.five7.messages.MessagesActivity;
import com.dalromex.five7.messages.c.BaseMessage;
import com.dalromex.five7.messages.c.MessageType;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.dalromex.five7.push.widget.PushCallInfoContent;
import com.dalromex.five7.push.widget.PushFeedbackContent;
import com.dalromex.five7.push.widget.PushGroupChatInviteContent;
import com.dalromex.five7.push.widget.PushGrupChatMessageContent;
import com.dalromex.five7.push.widget.PushMessageContent;
import com.dalromex.five7.push.widget.PushPaymentRequiredContent;
import com.dalromex.five7.push.widget.PushSocialContent;
import com.dalromex.five7.push.widget.PushVoiceMailContent;
import com.dalromex.five7.util.KeyguardHelper;
import com.dalromex.five7.util.NotificationHelper;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class PushNotificationActivity extends BaseActivity {

	/**
	 * Sends the replies typed in the popup; see sendPushMessage.
	 */
	private final MessageDispatcher messageSender = new MessageDispatcher();

	// number of milis to wait before auto-closing activity
	private static final int CLOSE_DELAY = 10000;
	
	/**
	 * Delay in ms used by FeedbackListener for its own timeout.
	 */
	static final int DELAY_SMALL = 4000;
	
	/**
	 * The what value for both the auto-close here and the feedback timeout; the two live on
	 * different handlers, so removing one does not touch the other.
	 */
	static final int CLOSE_NOTIFICATION= 1;  

	/**
	 * Its queue is cleared by cancelAutoClose and onDestroy, so a closed popup does not receive a
	 * late close message.
	 */
	private Handler handler = new PushActivityHandler(this); 

	private PushMessageContent messageContent;
	private PushGrupChatMessageContent groupChatMessageContent;
	private PushGroupChatInviteContent groupChatInviteContent;
	private PushCallInfoContent callInfoContent;
	private PushVoiceMailContent voiceMailContent;
	private PushSocialContent socialContent;
	private PushPaymentRequiredContent paymentContent;
	private PushFeedbackContent feedbackContent;
		
	private TextView statusText;

	/**
	 * Set to this activity in onCreate; used for string lookups and by FeedbackListener to build
	 * its intent.
	 */
	Context context;
	private RelativeLayout container;
	/**
	 * Package-visible so that FeedbackListener can replace its click listener.
	 */
	ImageView closeButton;
	
	/**
	 * set when the activity was started with the push notification action
	 */
	boolean fromPushAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlock is tried only when isKeyguardEnabled is true, which means only when the chat
		// popup setting is on.
		if (isKeyguardEnabled()) KeyguardHelper.unlock(this);
		this.setContentView(R.layout.push_notification_dialog);
		this.context = this;

		container = (RelativeLayout) findViewById(R.id.push_notification_dialog_container);
		
		closeButton = (ImageView)findViewById(R.id.message_notification_close_btn);
		closeButton.setOnClickListener(new CloseClickListener(this));
	
		messageContent = (PushMessageContent) findViewById(R.id.push_message_content);
		messageContent.setListener(new MessageContentListener(this));
		
		
		groupChatMessageContent = (PushGrupChatMessageContent)findViewById(R.id.push_group_chat_message_content);
		groupChatMessageContent.setListener(new GroupChatMessageListener(this));
				
		groupChatInviteContent = (PushGroupChatInviteContent)findViewById(R.id.push_group_chat_invite_content);
		groupChatInviteContent.setListener(new GroupChatInviteListener(this));
		
		callInfoContent = (PushCallInfoContent) findViewById(R.id.push_call_info_content);
		callInfoContent.setListener(new CallInfoListener(this));
	
		voiceMailContent = (PushVoiceMailContent) findViewById(R.id.push_voicemail_content);
		voiceMailContent.setListener(new VoicemailListener(this));
		
		socialContent = (PushSocialContent) findViewById(R.id.push_social_content);
		// The social popup shares CallInfoListener, so its actions are the same as the call
		// popup's.
		socialContent.setListener(new CallInfoListener(this));
		
		paymentContent = (PushPaymentRequiredContent) findViewById(R.id.push_payment_content);
		paymentContent.setListener(new PaymentListener(this));
		
		feedbackContent = (PushFeedbackContent) findViewById(R.id.push_feedback_content);
		feedbackContent.setListener(new FeedbackListener(this));
	
		statusText = (TextView) findViewById(R.id.call_status);

		Intent intent = getIntent();
		// After recreation the saved first_shown value is always false, so the intent carries
		// play_notification false. Without saved state, the launch intent's own extra is kept.
		if (savedInstanceState != null) {
			intent.putExtra("play_notification", savedInstanceState.getBoolean("first_shown", true));
		}
		// The first intent goes through the same setup path as later intents delivered to this
		// instance.
		onNewIntent(intent);
	}

	@Override
	protected boolean isBackAllowed(FinishRequestRegistrar finishRequestRegistrar) {
		// Back is refused; the popup closes through its buttons, its actions or the timer.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks that the popup has already been shown; onCreate reads this value back after
		// recreation.
		outState.putBoolean("first_shown", false);
	}

	protected void cancelAutoClose() {
		// Removes every pending CLOSE_NOTIFICATION from this handler; does nothing when none is
		// queued.
		handler.removeMessages(CLOSE_NOTIFICATION);
	} 
 
	protected void scheduleAutoClose() {
		// The message targets this handler. With CLOSE_DELAY at 10000 ms the popup closes after 10
		// s unless cancelAutoClose runs first.
		Message msg = handler.obtainMessage(CLOSE_NOTIFICATION);
		handler.sendMessageDelayed(msg, CLOSE_DELAY);
	}

	protected void startWakeLock() {
		acquireWakeLock();
	}

	protected void stopWakeLock() {
		releaseWakeLock();
	}
	


	/**
	 * Finishes the activity. When the application was started from push, it is
	 * exited if <b>finishLaunchIntent</b> is set and the application is not
	 * running, otherwise SIP is restarted.
	 * */
	protected void finishPushNotification(boolean finishLaunchIntent) {
		Logger.debug("PushNotificationActivity finishPushNotificationActivity closeService: "
		                            + finishLaunchIntent
																		 + " enable keyguard after finish if was one before"); 
		
		// The calls manager listener is cleared before finish, so it stops calling back into this
		// activity.
		VippieApplication.getSipManager().getCallsManager().setListener(null);
		
		finish();
		
		boolean isAppRunning = VippieApplication.isAppRunning();
		boolean startedFromPush = VippieApplication.getSipManager().isStartedFromPush();
		
		Logger.debug(String.format("PushNotificationActivity finishPushNotificationActivity isAppRunning:%b startedFromPush:%b", isAppRunning,
				startedFromPush));
		
		
		// Example: started from push, finishLaunchIntent true and app not running means exit.
		// finishLaunchIntent false, or app running, means restartSip. When not started from push,
		// only finish() takes effect.
		if (startedFromPush) {
			if (finishLaunchIntent && !isAppRunning) {
				VippieApplication.exitApplication(true);
			} else {
				VippieApplication.restartSip();
			}
		}

		
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any auto-close armed for an earlier intent is dropped before the new intent is set up.
		cancelAutoClose();

		// Default container visibility follows the chat popup setting; the branches below may
		// override it.
		setContainerVisible(isKeyguardEnabled());
		// A missing type defaults to 1, the message popup.
		int type = intent.getIntExtra("push_notification_type", 1);
		// 5: feedback, 4: payment, 2: voicemail
		if (type == 5 || type == 4 || type == 2)
		{	
			// Feedback, payment and voicemail always show the container. Feedback arms no
			// auto-close here; its delayed step comes from FeedbackListener.
			setContainerVisible(true);
			if (type!=5)
				scheduleAutoClose();  
		
		}
		else
		{
			// Other types take a full wake lock when the chat popup setting is on;
			// PushActivityHandler releases it on auto-close.
			if (isKeyguardEnabled()) {
				startWakeLock();
			}
			scheduleAutoClose();
		}

		// detects if the activity was started with the push notification action
		if (intent.getAction() == null) {
			
			// A null action clears the flag. An action that is neither null nor the push action
			// leaves the previous value in place.
			fromPushAction = false;
		} else if (intent.getAction().equals("ACTION_PUSH_NOTIFICATION_INTENT")) {
			fromPushAction = true;
		}

		// Hides all eight widgets and clears both calls manager listeners before one widget is
		// filled.
		this.hideAllContents();

		// A type outside 0 to 6 leaves every widget hidden, but the timer and container settings
		// above still apply.
		switch (type) {
		case 0: // call
			callInfoContent.setNotificationContentFromIntent(intent);
			callInfoContent.setVisibility(View.VISIBLE);
			showCallStatus(intent);
			
			break;
		case 1: // message
			messageContent.setNotificationContentFromIntent(intent);
			messageContent.setVisibility(View.VISIBLE);
			statusText.setText(context.getString(R.string.push_notyfication_sms));
			break;
		case 2: // voicemail
			voiceMailContent.setNotificationContentFromIntent(intent);
			voiceMailContent.setVisibility(View.VISIBLE);
			statusText.setText(context.getString(R.string.push_notyfication_voicemail));
			break;
		case 3: // social
			socialContent.setNotificationContentFromIntent(intent);
			socialContent.setVisibility(View.VISIBLE);
			statusText.setText(context.getString(R.string.push_notyfication_social));

			break;
			
		case 4: // payment
			paymentContent.setNotificationContentFromIntent(intent);
			paymentContent.setVisibility(View.VISIBLE);
			statusText.setText(context.getString(R.string.push_notyfication_payment));
			break;	
			
		case 5: // feedback
			feedbackContent.setNotificationContentFromIntent(intent);
			feedbackContent.setVisibility(View.VISIBLE);
			// The feedback header string takes the app name as its format argument.
			String statusTextString = String.format(context.getString(R.string.push_notyfication_feedback), context.getString(R.string.app_name));
			statusText.setText(statusTextString);
			break;
		
		case 6: // group chat
			
			if (PushGroupChatTypes.isGroupChatInvite(intent.getStringExtra("key")))
			{
				// Invites start with the container hidden;
				// GroupChatInviteListener.onVisibilityChanged can show it again.
				setContainerVisible(false);
				groupChatInviteContent.setNotificationContentFromIntent(intent);
				groupChatInviteContent.setVisibility(View.VISIBLE);
				statusText.setText(context.getString(R.string.gc_invitation_header));
			}
			else
			{
				groupChatMessageContent.setNotificationContentFromIntent(intent);
				groupChatMessageContent.setVisibility(View.VISIBLE);
				String gidString = intent.getStringExtra("gid");
				// Long.parseLong throws NumberFormatException if the gid extra is missing or not
				// numeric.
				long gidLong = Long.parseLong(gidString);
				showGroupChatStatus(gidLong);
			}			
			break;
			
		}

	}

	final boolean isKeyguardEnabled() {
		// Returns the chat popup setting; that value gates unlocking, the wake lock and the
		// default container visibility.
		return VippieApplication.getSettings().getChatPopupEnabled();
	}

	private void showGroupChatStatus(long gid)
	{
		GroupChat group = GroupEntityRepository.getInstance().getGroup(gid);
		// Falls back to the generic group header when the group is unknown or its subject is
		// blank.
		if (group==null || StringUtils.isBlank(group.getSubject()))	
			statusText.setText(context.getString(R.string.push_notyfication_gc_sms));
		else
			statusText.setText(group.getSubject());
	}
	private void showCallStatus(Intent intent) {

		// Any key not recognised as an incoming call is shown as a missed call.
		if (PushCallTypes.isIncomingCall(intent.getStringExtra("key"))) {
			statusText.setText(context.getString(R.string.push_notyfication_incoming));
		} else {
			statusText.setText(context.getString(R.string.push_notyfication_missed));
		}
	}

	private void hideAllContents() {
		messageContent.setVisibility(View.GONE);
		groupChatMessageContent.setVisibility(View.GONE);
		groupChatInviteContent.setVisibility(View.GONE);
		feedbackContent.setVisibility(View.GONE);
		callInfoContent.setVisibility(View.GONE);
		voiceMailContent.setVisibility(View.GONE);
		socialContent.setVisibility(View.GONE);
		paymentContent.setVisibility(View.GONE);
	
		VippieApplication.getSipManager().getCallsManager().setListener(null);
		VippieApplication.getSipManager().getCallsManager().setSecondaryListener(null);
	}

	final void setContainerVisible(boolean isVisible) {
		container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {

		// The wake lock and the pending close message are dropped before super.onDestroy, so
		// neither outlives the activity.
		releaseWakeLock();
		
		cancelAutoClose();
		super.onDestroy();
		VippieApplication.getSipManager().getCallsManager().setListener(null);
		VippieApplication.getSipManager().getCallsManager().setSecondaryListener(null);
	}



	private PowerManager.WakeLock wakeLock;
	protected void acquireWakeLock() {
		// The guard keeps at most one lock per activity. A failure is only logged, and the popup
		// carries on.
		if (wakeLock == null) {
			Logger.debug("Calling: acquiring WakeLock");
			try {
				final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
				// FULL_WAKE_LOCK keeps the screen on at full brightness while held.
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Vippie");
				wakeLock.acquire();
				Logger.info("Calling: acquired WakeLock");
			} catch (Exception e) {
				Logger.error("Calling: error acquiring WakeLock: " + e);

			}
		}
	}

	protected void releaseWakeLock() {
		if (wakeLock != null) {
			Logger.debug("Calling: Releasing WakeLock");
			try {
				wakeLock.release();
				Logger.info("Calling: Released WakeLock");
			} catch (Exception e) {
				Logger.error("Calling: error releasing WakeLock: " + e);
			}
			// Cleared even when release threw, so a later acquireWakeLock can create a new lock.
			wakeLock = null;
		}
	}

	
	public void openVoicemail(){
		Intent intent = new Intent(VippieApplication.getContext(), MainVoicemailActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	public void openRecharge(){
		startActivity(new Intent(getApplicationContext(),RechargeActivity.class));
	}
	
	

	public void openGroupChat(int type, String login){
		NotificationHelper.clearMessageNotification(VippieApplication.getContext());
		Intent intent = new Intent(VippieApplication.getContext(), GroupChatActivity.class);
		// CLEAR_TOP reuses a GroupChatActivity already in the task and drops the activities above
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		BaseMessageActivity.putTypeExtra(intent, type);
		// The group id is passed as the address extra.
		BaseMessageActivity.putAddressExtra(intent, login);
		startActivity(intent);
	}
	
	
	public void openMessages(int type, String login, String address) {
		NotificationHelper.clearMessageNotification(VippieApplication.getContext());
		Intent intent = new Intent(VippieApplication.getContext(), MessagesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		BaseMessageActivity.putTypeExtra(intent, type);
		BaseMessageActivity.putLoginExtra(intent, login);
		BaseMessageActivity.putAddressExtra(intent, address);
		startActivity(intent);
	}
	/**
	 * sends message via the given transport
	 * */
	void sendPushMessage(SipUri dstUri, String body, MessageTransport transport) {
		
		// Example: SIP_MESSAGE gives 0; WEP_API_MESSAGE, or any other transport, gives 2.
		int transportIdentifier = transport == MessageTransport.SIP_MESSAGE ? 0 : 2;
		
		BaseMessage message = new BaseMessage(body, dstUri,MessageType.ON_NET_TEXT_MESSAGE,transportIdentifier);
		messageSender.send(message, transport);
	}
}
