/*
 * Sends SIP lifecycle requests to one background thread that starts on first use, as empty
 * messages that BackgroundHandler decodes in the order they are posted.
 */
package com.dalromex.five7;

import android.os.Handler;

import com.dalromex.five7.util.LooperThread;

class BackgroundTaskController {
	private Handler handler;

	public void postRegisterState(boolean shouldUnregisterFirst) {
		if (shouldUnregisterFirst) {
			getHandler().sendEmptyMessage(BackgroundHandler.MSG_REFRESH_SIP);
		} else {

			getHandler().sendEmptyMessage(BackgroundHandler.MSG_GET_SIP);
		}
	}
	
	public void postStart() {
		getHandler().sendEmptyMessage(BackgroundHandler.MSG_START);
	}

	/**
	 * Starts the thread if none exists; the handler is kept afterwards, so later posts reach a
	 * quit looper and are dropped.
	 */
	public void quitLooper() {
		getHandler().getLooper().quit();
	}

	public void postRefresh() {
		getHandler().sendEmptyMessage(BackgroundHandler.MSG_REFRESH);
	}

	public void postSuspend() {
		getHandler().sendEmptyMessage(BackgroundHandler.MSG_SUSPEND);
	}

	/**
	 * Synchronized so that callers arriving at the same time on first use share one thread and
	 * handler.
	 */
	private synchronized Handler getHandler() {
		if (handler == null) {
			LooperThread looperThread = new LooperThread();
			handler = new BackgroundHandler(looperThread.getLooper());
		}
		return handler;
	}
}
