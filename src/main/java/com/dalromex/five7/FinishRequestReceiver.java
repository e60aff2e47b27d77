/*
 * Belongs to one finish-request registrar. On each broadcast it receives, it finishes the activity
 * that registrar holds at that moment, and does nothing while that activity is null.
 */
package com.dalromex.five7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the registrar's activity on the FINISH broadcast.
 */
class FinishRequestReceiver extends BroadcastReceiver {
	private final FinishRequestRegistrar registrar;

	FinishRequestReceiver(FinishRequestRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (registrar.activity != null) {
			registrar.activity.finish();
		}
	}
}
