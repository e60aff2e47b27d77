/*
 * Shows and hides one activity's progress dialog by posting tasks to a handler, so all dialog work
 * runs on that handler's thread in post order. scheduleDismiss closes the dialog after one second,
 * and a later show cancels that pending dismissal.
 */
package com.dalromex.five7.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class ProgressDialogHelper {
	ProgressDialog progressDialog;
	/**
	 * Created with this object, so it binds to the constructing thread's looper.
	 */
	Handler        handler = new ProgressHandler(this);
	Activity activity;

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public synchronized void show() {
		handler.post(new ShowProgressTask(this));
	}

	public synchronized void scheduleDismiss() {
		handler.post(new ScheduleDismissTask(this));
	}

	public synchronized void dismiss(){
		handler.post(new DismissProgressTask(this));
	}
}
