/*
 * Arms a single wake-up alarm that, after a delay, calls the registered
 * RegistrationTimeoutListener with a force-unregister flag. schedule stores the PendingIntent and
 * registers RegistrationReceiver; the broadcast or cancel clears both again through
 * clearPendingAlarm. Only one alarm can be pending, and all state changes happen under this
 * object's lock.
 */
package com.dalromex.five7.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

import java.util.Calendar;

public class RegistrationScheduler{
	/**
	 * The fully qualified class name serves as the broadcast action, so the receiver's filter
	 * matches only these alarms.
	 */
	static final String alarmAction = RegistrationScheduler.class.getName();
	private AlarmManager       alarmManager;
	private RegistrationTimeoutListener listener;

	private PendingIntent pendingAlarm;
	final RegistrationReceiver receiver = new RegistrationReceiver(this);
	Context context;

	public RegistrationScheduler(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public synchronized void setListener(RegistrationTimeoutListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored while an alarm is pending; call cancel or let the alarm fire before scheduling
	 * again.
	 */
	public synchronized void schedule(long timeoutMs, boolean forceUnregister) {
		if (pendingAlarm == null) {
			try {
				Logger.debug(String.format("RegistrationScheduler scheduled registration after %d ms - forceUnregister:%b", timeoutMs, forceUnregister));
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.add(Calendar.MILLISECOND, (int) timeoutMs);

				Intent timer = new Intent(alarmAction);
				timer.putExtra(RegistrationReceiver.FORCE_UNREGISTER, forceUnregister);

				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this action and
				// request code 1, so the extra always carries the latest flag.
				PendingIntent pend = PendingIntent.getBroadcast(context, 1, timer, PendingIntent.FLAG_CANCEL_CURRENT);
				// The receiver is registered before the alarm is set, so the broadcast cannot
				// arrive unheard.
				receiver.registerReceiver();
				// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
				alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pend);
				// Stored only after set succeeds; on an exception clearPendingAlarm runs instead,
				// leaving schedule callable again.
				pendingAlarm = pend;
			} catch (Exception e) {
				Logger.warning("RegistrationScheduler register after error: " + e);
				clearPendingAlarm();
			}

		} else {
			Logger.warning("RegistrationScheduler register schedule request ignored - already scheduled");
		}
	}

	/**
	 * No-op when nothing is pending.
	 */
	public synchronized void cancel() {
		if (pendingAlarm != null) {
			try {
				alarmManager.cancel(pendingAlarm);
			} catch (Exception e) {
				Logger.warning("RegistrationScheduler registration timer cancel error: " + e);
			}
			clearPendingAlarm();
			Logger.debug("RegistrationScheduler registration timer cancelled");
		}
	}

	private void clearPendingAlarm() {
		pendingAlarm = null;
		receiver.unregisterReceiver();
	}

	/**
	 * The alarm is cleared before the listener runs, and the lock is reentrant, so onTimeout can
	 * call schedule to re-arm at once.
	 */
	synchronized void notifyListener(boolean forceUnregister) {
		clearPendingAlarm();
		RegistrationTimeoutListener listener = this.listener;
		if (listener != null) {
			listener.onTimeout(forceUnregister);
		}
	}
}
