/*
 * Builds the ongoing notification a Service shows in the foreground and starts or stops foreground
 * mode with it. startForeground turns the icon, texts, target activity, intent flags and optional
 * extras into a PendingIntent and a notification, always under one fixed id, so a repeat call
 * replaces the notification instead of adding another.
 */
package com.dalromex.five7.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class ServiceNotifier {
	/**
	 * String.hashCode is specified by Java, so the id derived from the class name is the same on
	 * every run.
	 */
	private static final int NOTIFICATION_ID = ServiceNotifier.class.getName().hashCode();
	private Service service;

	public ServiceNotifier(Service service) {
		this.service = service;
	}

	private Notification buildNotification(int icon, String title, String text, String ticker,
			Class targetActivity, int intentFlags, Bundle bundle) {
		PendingIntent pi;

		Intent intent = new Intent(service, targetActivity);
		intent.addFlags(intentFlags);

		// A null bundle adds no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (intent != null) {
			// Request code 0 with FLAG_UPDATE_CURRENT lets new extras overwrite those of an
			// existing PendingIntent for the same target.
			pi = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pi = null;
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(service).setTicker(ticker);
		if (pi != null) {
			builder.setContentTitle(title).setContentText(text).setSmallIcon(icon).setContentIntent(pi);
		}

		Notification note = builder.build();
		// An ongoing notification cannot be swiped away.
		note.flags |= Notification.FLAG_ONGOING_EVENT;
		return note;
	}

	public void startForeground(int icon, String title,
								String text, String ticker, Class targetActivity, int intentFlags, Bundle bundle) {
		service.startForeground(NOTIFICATION_ID, buildNotification(icon, title, text, ticker, targetActivity, intentFlags, bundle));
	}

	public void stopForeground(){
		// Passing true also removes the notification.
		service.stopForeground(true);
	}

}
