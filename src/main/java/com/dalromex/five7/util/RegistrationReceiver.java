/*
 * Receives RegistrationScheduler's alarm broadcast. The scheduler registers this receiver when it
 * arms an alarm and unregisters it when the alarm fires or is cancelled. Each broadcast passes its
 * force-unregister extra to the scheduler, which clears the alarm and informs the listener.
 */
package com.dalromex.five7.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvatra.util.Logger;

class RegistrationReceiver extends BroadcastReceiver{
	static final String FORCE_UNREGISTER = "force_unregister";
	final RegistrationScheduler scheduler;

	RegistrationReceiver(RegistrationScheduler scheduler){
		this.scheduler = scheduler;
	}

	/**
	 * Errors are logged rather than thrown, so a failed registration leaves the alarm armed
	 * without a receiver.
	 */
	final void registerReceiver(){
		try {
			IntentFilter filter = new IntentFilter(RegistrationScheduler.alarmAction);
			scheduler.context.registerReceiver(scheduler.receiver, filter);
		}
		catch (Exception e) {
			Logger.warning("RegistrationScheduler registering receiver error: " + e);
		}
	}
	/**
	 * Android throws when unregistering a receiver that is not registered; that case is logged
	 * here instead.
	 */
	final void unregisterReceiver(){
		try {
			scheduler.context.unregisterReceiver(scheduler.receiver);
		}
		catch (Exception e) {
			Logger.warning("RegistrationScheduler unregistering receiver error: " + e);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as false.
		boolean forceUnregister = intent.getBooleanExtra(FORCE_UNREGISTER, false);
		scheduler.notifyListener(forceUnregister);
	}
}
