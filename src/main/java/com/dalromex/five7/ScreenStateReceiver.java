/*
 * Hands each screen broadcast to VippieApplication.executor as a ScreenStateRunnable; any
 * exception from execute is swallowed, dropping that event.
 */
package com.dalromex.five7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			VippieApplication.executor.execute(new ScreenStateRunnable(this, intent));
		} catch (Exception e) { /* ignore */ }
	}
}
