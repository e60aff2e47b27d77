/*
 * Builds and cancels the app's status-bar notifications and passes the SIP registration state to
 * SipService for its service notification. Each kind uses a fixed id (2 for one-to-one and group
 * messages, 3 voicemail, 4 missed calls, 5 group invitations, and clearRegisterNotification
 * cancels 1), so posting the same kind again replaces the earlier one. Message and invitation
 * paths first compare currentChatId with the incoming chat and stay silent for the open chat.
 * Otherwise they post through postNotification and then, depending on isNotificationSuppressed and
 * the notify flag, either open PushNotificationActivity or call notifyIncoming on the current
 * call.
 */
package com.dalromex.five7.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dalromex.five7.DialerTabsActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.dialer.NewCallingActivity;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AttachmentType;
import com.dalromex.five7.features.attachment.AudioRecordActivity;
import com.dalromex.five7.features.attachment.ImageViewer;
import com.dalromex.five7.features.geolocation.MapActivity;
import com.dalromex.five7.features.voicemail.MainVoicemailActivity;
import com.dalromex.five7.messages.BaseMessageActivity;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.MessagesActivity;
import com.dalromex.five7.messages.MsgThreadsActivity;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.push.PushGroupChatTypes;
import com.dalromex.five7.push.PushMessageTypes;
import com.dalromex.five7.push.PushNotificationActivity;
import com.dalromex.five7.service.SipService;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.CallSession;
import com.jalvatra.sip.SipManager;
import com.jalvatra.util.Logger;

public class NotificationHelper {
	/**
	 * Id of the chat marked as open, compared with group ids and with message senders and logins;
	 * static state shared by every caller.
	 */
	private static String currentChatId = "";

	public static void setCurrentChatId(String id) {
		currentChatId = id;
	}

	public static void clearCurrentChatId() {
		currentChatId = "";
	}

	public static void showRegisterNotification(Context context) {
		// Nothing is shown while the SIP manager reports it was started from a push.
		if (!VippieApplication.getSipManager().isStartedFromPush()) {
			Logger.debug("NotificationHelper: showRegisterNotification");

			SipManager sipManager = VippieApplication.getSipManager();
			boolean registered = sipManager.isRegistered();
			boolean registering = sipManager.isRegistering();
			String status;
			// Registered is checked before registering, so a manager reporting both gets the
			// registered text; the icon depends on registered alone.
			if (registered) {
				status = context.getText(R.string.account_registered).toString();
			} else if (registering) {
				status = context.getText(R.string.account_trying_register).toString();
			} else {
				status = context.getText(R.string.account_not_registered).toString();
			}
			AccountSettings settings = VippieApplication.getSettings();
			String account = settings.getContactUri() + ": " + settings.getNickname();

			Class targetActivity = DialerTabsActivity.class;
			int icon = (registered ? R.drawable.icon : R.drawable.icon_inactive);
			startSipServiceNotification(context, targetActivity, icon, null, status, account);
		}
	}

	/**
	 * Cancels messages, voicemail, invitations and missed calls; the registration id 1 is left for
	 * clearRegisterNotification.
	 */
	public static void clearAllNotifications(Context context){
		cancelNotification(context, 2);
		cancelNotification(context, 3);
		cancelNotification(context, 5);
		cancelNotification(context, 4);
	}

	public static void clearRegisterNotification(Context context) {
		cancelNotification(context, 1);
	}

	/**
	 * Shortcut that always notifies and passes a null push type.
	 */
	public static void showGroupChatNotification(Context context, String login,
			String sender,
			String text, String gid){
		showGroupChatNotificationDetailed(context, login, sender, text, gid, null, true);
	}

	public static void showGroupChatNotificationDetailed(Context context, String login,
														 String sender, String text, String gid,
														 String pushType, boolean notify) {
		// When this group is the chat marked open, nothing runs, not even the alert.
		if (!currentChatId.equals(gid)) {
			Logger.debug("NotificationHelper: showGroupChatNotification");

			// Start group chat
			Intent intent = new Intent(context, GroupChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			BaseMessageActivity.putAddressExtra(intent, gid);
			BaseMessageActivity.putFromPushExtra(intent, VippieApplication.getSipManager().isStartedFromPush());
			// PendingIntents are matched on the intent but not its extras, so with request code 0
			// and FLAG_UPDATE_CURRENT every group chat notification shares one PendingIntent and
			// the newest gid replaces earlier extras.
			PendingIntent contentIntent =
					PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			int pushTypeCode;
			// Blank text: the type code is looked up from pushType in the group-chat table;
			// otherwise it is derived from the body through AttachmentType.fromBody.
			if (StringUtils.isBlank(text)) {
				pushTypeCode = getAttachmentType(2, pushType);
			} else {
				pushTypeCode = getMimeAttachmentType(text);
			}

			// gid must be a decimal number; Long.valueOf throws NumberFormatException otherwise.
			String contentTitle = getGroupChatTitle(Long.valueOf(gid), context);
			String notificationText = getNotificationText(context, pushTypeCode, text);
			String displayName = VippieApplication.resolveDisplayName(
					VippieApplication.getContactStore().findContactByUri(sender, true),
					sender);
			String tickerText = displayName + ": " + notificationText;

			// Caps the line at 32 characters: a 40-character ticker keeps its first 29 characters
			// plus three dots, giving 32.
			if (tickerText != null && tickerText.length() > 32) {
				tickerText = tickerText.substring(0, 29) + "...";
			}

			// Uses id 2, the same as one-to-one messages, so the latest message of either kind
			// replaces the other.
			postNotification(context, contentTitle, tickerText, contentIntent, 2);
			// NEW_TASK is set because the push screen is started from the application context
			// rather than an activity; type 6 marks a group chat.
			if (isNotificationSuppressed() && notify) {
				// Start push notification screen
				Intent pushIntent = new Intent(VippieApplication.getContext(), PushNotificationActivity.class);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("push_notification_type", 6);
				pushIntent.putExtra("cl", login);
				pushIntent.putExtra("cdn", sender);
				pushIntent.putExtra("message", text);
				pushIntent.putExtra("gid", gid);
				pushIntent.putExtra("extra_message_att_type", pushTypeCode);
				VippieApplication.getContext().startActivity(pushIntent);
			} else if (!NewCallingActivity.isInCall() && notify) {
				CallSession currentCall = VippieApplication.getSipManager().getCurrentCall();
				if(currentCall != null)
					currentCall.notifyIncoming();
			}
		}
	}

	/**
	 * Shortcut that always notifies and passes a null push type.
	 */
	public static void showMessageNotification(int type, Context context, String sender, String text, String login) {
		showMessageNotificationDetailed(type, context, sender, text, login, null, true);
	}

	public static void showMessageNotificationDetailed(int type, Context context, String sender,
													   String msg, String login,
													   String pushType, boolean notify) {
		// Skipped when the open chat matches either the sender or the login; then only
		// notifyIncoming runs, with no in-call or notify check.
		if (!currentChatId.equals(sender) && !currentChatId.equals(login)) {
			Logger.debug("NotificationHelper: showMessageNotification");

			Intent intent = new Intent(context, MessagesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Type, address, login and push origin travel as extras; with request code 0 the
			// latest message's extras replace earlier ones.
			BaseMessageActivity.putTypeExtra(intent, type);
			BaseMessageActivity.putAddressExtra(intent, sender);
			BaseMessageActivity.putLoginExtra(intent, login);
			BaseMessageActivity.putFromPushExtra(intent, VippieApplication.getSipManager().isStartedFromPush());

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			String displayName = VippieApplication.resolveDisplayName(VippieApplication.getContactStore().findContactByUri(sender, true), sender);
			int pushTypeCode;
			if (StringUtils.isBlank(msg)) {
				// chatType 0 selects the one-to-one push type table.
				pushTypeCode = getAttachmentType(0, pushType);
			} else {
				pushTypeCode = getMimeAttachmentType(msg);
			}
			String contentTitle = context.getText(R.string.message_notification_title) + ": " + displayName;
			String notificationText = getNotificationText(context, pushTypeCode, msg);

			// Only the body text is cut to 32 characters here; the title with the display name is
			// not.
			if(notificationText != null && notificationText.length() > 32) {
				notificationText = notificationText.substring(0, 29) + "...";
			}

			postNotification(context, contentTitle, notificationText, contentIntent, 2);

			if (isNotificationSuppressed() && notify) {
				// Start push notification screen
				Intent pushIntent = new Intent(VippieApplication.getContext(), PushNotificationActivity.class);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Push screen type 1 marks a one-to-one message.
				pushIntent.putExtra("push_notification_type", 1);
				pushIntent.putExtra("cdn",sender);
				pushIntent.putExtra("message", msg);
				pushIntent.putExtra("cl",login);
				pushIntent.putExtra("extra_message_att_type", pushTypeCode);
				VippieApplication.getContext().startActivity(pushIntent);
			} else if (!NewCallingActivity.isInCall() && notify) {
				CallSession currentCall = VippieApplication.getSipManager().getCurrentCall();
				if(currentCall != null) {
					currentCall.notifyIncoming();
				}
			}
		} else {
			CallSession currentCall = VippieApplication.getSipManager().getCurrentCall();
			if(currentCall != null) {
				currentCall.notifyIncoming();
			}
		}
	}

	/**
	 * Builds a default-priority notification whose LED blinks green, 100 ms on and 1000 ms off,
	 * takes its icon and ticker from the id, and posts it; a failure in notify is logged, not
	 * thrown.
	 */
	private static void postNotification(Context context, String contentTitle,
			String tickerText, PendingIntent contentIntent, int id) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setContentIntent(contentIntent)
				.setContentTitle(contentTitle)
				.setContentText(tickerText)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setLights(Color.GREEN, 100, 1000);

		// Must run before build(), because the icon and ticker are read when the notification is
		// built.
		applyNotificationTicker(context, builder, id);

		try {
			notificationManager.notify(id, builder.build());
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	/**
	 * Ids 2 and 5 get the chat icon and message ticker, and id 4 the missed-call icon and ticker;
	 * any other id gets neither.
	 */
	private static void applyNotificationTicker(Context context, NotificationCompat.Builder builder, int id) {
		switch (id) {
			case 2:
			case 5:
				builder.setSmallIcon(R.drawable.ic_stat_chat_new).setTicker(context.getText(R.string.message_notification_ticked));
				break;
			case 4:
				builder.setSmallIcon(R.drawable.ic_stat_call_missed).setTicker(context.getText(R.string.missedcall_notification_ticked));
				break;
			default:
				break;
		}
	}

	/**
	 * Maps a type code to the shown line: -1 plain text, 0 image, 1 video, 2 audio, 3 location,
	 * and unknown codes show msg unchanged. Example: code 1 yields the video attachment string
	 * whatever msg holds.
	 */
	private static String getNotificationText(Context context, int pushTypeCode, String msg) {
		String notificationText;
		switch (pushTypeCode) {
			case -1:
				// Plain text starting with the location prefix shows the location label instead of
				// the raw text.
				if (msg.startsWith("~[LOC J:'")) {
					notificationText = context.getString(R.string.msg_threads_gps_thumbnail);
				} else {
					notificationText = msg;
				}
				break;
			case 2:
				notificationText = context.getString(R.string.audio_attachment);
				break;
			case 1:
				notificationText = context.getString(R.string.video_attachment);
				break;
			case 0:
				notificationText = context.getString(R.string.image_attachment);
				break;
			case 3:
				notificationText = context.getString(R.string.msg_threads_gps_thumbnail);
				break;
			default:
				notificationText = msg;
				break;
		}
		return notificationText;
	}

	/**
	 * chatType 0 uses PushMessageTypes and 2 uses PushGroupChatTypes; any other value yields -1,
	 * the plain-text code.
	 */
	private static int getAttachmentType(int chatType, String pushType) {
		int pushTypeCode;
		switch (chatType) {
			case 0:
				pushTypeCode = PushMessageTypes.getMessageType(pushType);
				break;
			case 2:
				pushTypeCode = PushGroupChatTypes.getGroupChatType(pushType);
				break;

			default:
				pushTypeCode = -1;
				break;
		}
		return pushTypeCode;
	}

	private static int getMimeAttachmentType(String msg) {
		return AttachmentInfo.toTypeCode(AttachmentType.fromBody(msg));
	}

	/**
	 * Falls back to the generic group title when the group is unknown or its subject is blank.
	 */
	private static String getGroupChatTitle(long id, Context context) {
		GroupChat conversation = GroupEntityRepository.getInstance().getGroup(id);
		if (conversation != null && !StringUtils.isBlank(conversation.getSubject())) { //otherwise use default
			return conversation.getSubject();
		} else {
			return context.getResources().getString(R.string.message_gc_notification_title);
		}
	}

	/**
	 * synchronized static locks on the NotificationHelper class, so two invitations never build at
	 * once; no other method here takes that lock.
	 */
	public synchronized static void showInviteNotification(Context context, String sender,
			String gid, String login, boolean fromServer) {
		if (!currentChatId.equals(gid)) {
			Logger.debug("NotificationHelper: showInviteNotification");

			// Start group chat invitation
			Intent intent = new Intent(context, GroupChatActivity.class);
			// NEW_TASK is added to the content intent here, unlike the message paths.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			BaseMessageActivity.putAddressExtra(intent, String.valueOf(gid));
			BaseMessageActivity.putFromPushExtra(intent, VippieApplication.getSipManager().isStartedFromPush());

			PendingIntent contentIntent =
					PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			String displayName = VippieApplication.resolveDisplayName(VippieApplication.getContactStore().findContactByUri(sender, true), sender);
			String contentTitle = context.getText(R.string.message_notification_title) + ": " + displayName;
			String tickerText =  context.getText(R.string.msg_threads_invitation).toString();
			// Id 5 is separate from messages, so an invitation and a message can show together.
			postNotification(context, contentTitle, tickerText, contentIntent, 5);
			// The push screen opens only for invitations from the server, as type 6 with key gc_ng
			// and no message text.
			if(isNotificationSuppressed() && fromServer) {
				// Start push notification screen
				Intent pushIntent = new Intent(VippieApplication.getContext(), PushNotificationActivity.class);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("push_notification_type", 6);
				pushIntent.putExtra("key", "gc_ng");
				pushIntent.putExtra("cdn", sender);
				pushIntent.putExtra("cl", login);
				pushIntent.putExtra("gid", gid);
				VippieApplication.getContext().startActivity(pushIntent);
			} else {
				// This branch ignores fromServer, so local invitations still reach notifyIncoming
				// outside a call.
				if (!NewCallingActivity.isInCall()) {
					CallSession currentCall = VippieApplication.getSipManager().getCurrentCall();
					if(currentCall != null) {
						currentCall.notifyIncoming();
					}
				}
			}
		}
	}

	/**
	 * True when the settings flag is on and no chat, thread list, call, recording,
	 * image viewer or map screen is in front.
	 */
	private static boolean isNotificationSuppressed() {
		return VippieApplication.getSettings().getChatPopupEnabled() &&
				!BaseMessageActivity.isScreenResumed() &&
				!MsgThreadsActivity.isScreenResumed() &&
				!NewCallingActivity.isInCall() &&
				!AudioRecordActivity.isRecording() &&
				!ImageViewer.isShowing() &&
				!MapActivity.isMapVisible();
	}

	public static void showMissedCallNotification(Context context, String number) {
		Logger.debug("NotificationHelper: showMissedCallNotification");

		// Only tab index 4 is passed as an extra; the number itself is not.
		Intent intent = new Intent(context, DialerTabsActivity.class).putExtra(NotificationIntentHelper.EXTRA_TAB, 4);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String displayName = VippieApplication.resolveDisplayName(VippieApplication.getContactStore().findContactByUri(number, true), number);
		String tickerText = context.getString(R.string.missedcall_notification_ticked);
		String contentTitle = context.getText(R.string.message_notification_title) + ": " + displayName;

		// Id 4 selects the missed-call icon and ticker, and a later missed call replaces this one.
		postNotification(context, tickerText, contentTitle, contentIntent, 4);
	}

	public static void showMwiNotification(Context context, int unreadMessages) {
		Logger.debug("NotificationHelper: showMwiNotification");

		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, MainVoicemailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String contentTitle = context.getString(R.string.voicemail_notification_title);
		// The count fills the format placeholder, and the result is cut to 32 characters like
		// message text.
		String contentText = String.format(context.getString(R.string.voicemail_notification_text), unreadMessages);
		if(contentText != null && contentText.length() > 32) {
			contentText = contentText.substring(0, 29) + "...";
		}

		// Built with the legacy Notification constructor and setLatestEventInfo instead of the
		// builder, and posted under id 3.
		Notification notification = new Notification(R.drawable.ic_stat_chat,
				context.getText(R.string.voicemail_notification_ticked), System.currentTimeMillis());
		notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);

		try {
			notificationManager.notify(3, notification);
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	/**
	 * Cancelling id 2 clears both one-to-one and group chat notifications.
	 */
	public static void clearMessageNotification(Context context) {
		Logger.debug("MessagesActivity: clearMessageNotification");
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			notificationManager.cancel(2);
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	public static void clearVoicemailNotification(Context context) {
		Logger.debug("MessagesActivity: clearMessageNotification");
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			notificationManager.cancel(3);
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	public static void clearInviteNotification(Context context) {
		Logger.debug("MessagesActivity: clearMessageNotification");
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			notificationManager.cancel(5);
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	public static void clearMissedCallNotification(Context context) {
		Logger.debug("MessagesActivity: clearMissedCallNotification");
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			notificationManager.cancel(4);
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	private static void startSipServiceNotification(Context context, Class targetActivity,
			int icon, String address, String contentTitle, String contentText) {
		// An empty Bundle is passed, and showRegisterNotification supplies a null address.
		Bundle params = new Bundle();
		SipService.showServiceNotification(context, icon, contentTitle, contentText,
				address, targetActivity.getName(), Intent.FLAG_ACTIVITY_CLEAR_TOP, params);
	}

	/**
	 * Failures are logged and swallowed, so one failed cancel does not stop the next in
	 * clearAllNotifications.
	 */
	private static void cancelNotification(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			notificationManager.cancel(id);
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}
}
