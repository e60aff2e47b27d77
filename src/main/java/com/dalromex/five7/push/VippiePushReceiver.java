/*
 * Receives push messages and registration callbacks. onMessage checks the push setting, requests
 * SIP registration at once and stores an intent for PushNotificationActivity as the pending push
 * intent instead of starting it. Registration and unregistration hand their work to separate
 * threads. registerInPushWebService posts the device token to the push web service and saves it to
 * settings only on a 200 reply. refreshRegistrationState is the static entry point for registering
 * or unregistering with the push registrar.
 */
package com.dalromex.five7.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.net.HttpPoster;
import com.dalromex.five7.push.c2dm.PushBaseReceiver;
import com.dalromex.five7.push.c2dm.PushRegistrar;
import com.dalromex.five7.settings.SettingsStore;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VippiePushReceiver extends PushBaseReceiver {

	public static String registrationId="NULL"; 
	
	
	@Override
	public void onError(Context context, String errorId) {
		Logger.debug("PUSH: VippiePushReceiver: onError");
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("PUSH: VippiePushReceiver: onReceive");
		super.handleIntent(context, intent);
	}
	
	public VippiePushReceiver() {

		// gcm	
		super("YOUR_GCM_SENDER_ID");
		Logger.debug("PUSH: VippiePushReceiver(YOUR_GCM_SENDER_ID)"); 
	}
	
	 
	@Override
	protected  void onMessage(Context context, Intent intent) {
		Logger.debug("PUSH: VippiePushReceiver: onMessage()");

		// Computed before the setting check but used only for the warning at the end; the push is
		// still handled while SIP is registered or registering.
		boolean isPushIgnored = isPushSuppressed();

		// With push turned off in settings, the message is dropped and push is disabled in the
		// app.
		if (!VippieApplication.getSettings().getPushEnabled()) {
			VippieApplication.disablePush();
			return;
		}

		logPushExtras(intent);
		
	    Logger.debug("Vippie Push reciever calling register");
        VippieApplication.registerSipNow();
        
		final Intent pushIntent = new Intent(VippieApplication.getContext(), PushNotificationActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context.
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This action makes PushNotificationActivity set fromPushAction to true.
		pushIntent.setAction("ACTION_PUSH_NOTIFICATION_INTENT");
		pushIntent.putExtra("push_notification_type", PushNotificationParser.getTypeFromIntent(intent));
		// Extras are copied one by one, so an extra not listed here never reaches the popup.
		pushIntent.putExtra("key", intent.getStringExtra("key"));
		pushIntent.putExtra("caller", intent.getStringExtra("caller"));
		pushIntent.putExtra("cl", intent.getStringExtra("cl"));
		pushIntent.putExtra("cdn", intent.getStringExtra("cdn"));
		pushIntent.putExtra("ci", intent.getStringExtra("ci"));
		pushIntent.putExtra("ct", intent.getStringExtra("ct"));
		pushIntent.putExtra("message", intent.getStringExtra("message"));
		pushIntent.putExtra("id", intent.getStringExtra("id"));
		pushIntent.putExtra("type", intent.getStringExtra("type"));
		pushIntent.putExtra("os",intent.getStringExtra("os"));
		pushIntent.putExtra("gid",intent.getStringExtra("gid"));
		pushIntent.putExtra("m",intent.getStringExtra("m"));

		// The intent is stored here, not started.
		VippieApplication.setPendingPushIntent(pushIntent);

		if (isPushIgnored) {
			Logger.warning("VippiePushReceiver: push should be dissmissed, reason: registered or registering");
		}

	}

	private boolean isPushSuppressed() {
		return VippieApplication.getSipManager().isRegisteringOrRegistered();
	}

	private void logPushExtras(Intent intent) {
		Bundle bundle = intent.getExtras();
		for (String key : bundle.keySet()) {
			String msg = key + ": " + intent.getStringExtra(key);
			Logger.info("PUSH: " + msg);
		}
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		Logger.info("PUSH: VippiePushReceiver: onRegistered()");
		super.onRegistered(context, registrationId);
		Logger.info("PUSH: onReceive");
		Logger.info("PUSH: RegistrationID received");
		Logger.info("PUSH: RegistrationID lenght: " + registrationId.length());
		
		// The new id is handled on a separate thread.
		new RegistrationIdChangeThread(this, registrationId).start();
		
	}

	boolean registerInPushWebService(String registrationId) {
		Logger.debug("PUSH: VippiePushReceiver: registerInPushWebService()"); 

		// Sends the user agent as l, the account URI as p, the token as dt and the fixed value p
		// as t.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		AccountSettings accountSettings = VippieApplication.getSettings();
		params.add(new BasicNameValuePair("l", accountSettings.getUserAgent()));
		params.add(new BasicNameValuePair("p", accountSettings.getUri()));
		params.add(new BasicNameValuePair("dt", registrationId));
		params.add(new BasicNameValuePair("t", "p")); 
		
		HttpPoster poster = new HttpPoster();
		boolean result = false;
		
		try {
			String status = poster.post(params,
					"https://push-service.example/pn.ashx");
			// Only the exact status string 200 saves the token under settings_key_push_reg_id and
			// returns true. Any other status, or any exception, returns false.
			if (status.equals("200")) {
				SettingsStore store = VippieApplication.getSettings().getStore();
				store.getEntry("settings_key_push_reg_id").setValue(registrationId);
				store.save();
				result = true;
			}
			Logger.info("PUSH: Response: " + status);
		} catch (Exception e) {
			Logger.errorWithException("PUSH: Error registering for push ", e);
		}

		return result;

	}

	@Override
	public void onUnregistered(Context context) {
		Logger.debug("PUSH: VippiePushReceiver: onUnregistered()");
		
		// The sync thread is started before the base class handles the unregistration.
		new RegistrationSyncThread(this).start();
	
		super.onUnregistered(context);
	}
	
	@Override
	public void onLogoutUnregistered(Context context) {
		Logger.debug("PUSH: VippiePushReceiver: onLogoutUnregistered()");
		new LogoutCallbackThread(this, context).start();
		
		super.onLogoutUnregistered(context);
	}
	
	public static void refreshRegistrationState(Context context, final boolean enabled) {
		Logger.debug("PUSH: VippiePushReceiver: refreshAppC2DMRegistrationState()");
		// Below FROYO (API 8), nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (enabled) {
				// registration for push
				Logger.debug("PUSH: " + PushRegistrar.getRegistrationId(context));
				PushRegistrar.register(context, "YOUR_GCM_SENDER_ID");  

			} else {
				// unregister push
				PushRegistrar.unregister(context); 
			}
		}
	}

}
