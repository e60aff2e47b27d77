/*
 * Runs on the helper's handler and opens a cancellable please-wait dialog, unless the activity is
 * finishing or a dialog is already showing.
 */
package com.dalromex.five7.util;

import android.app.ProgressDialog;

import com.dalromex.five7.R;
import com.jalvatra.util.Logger;

class ShowProgressTask implements Runnable{
	final ProgressDialogHelper owner;
	ShowProgressTask(ProgressDialogHelper owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if(!owner.activity.isFinishing() && (owner.progressDialog == null || !owner.progressDialog.isShowing())) {
			Logger.debug("xxx mProgressDialog show");
			owner.progressDialog = ProgressDialog.show(owner.activity, "", owner.activity.getString(R.string.please_wait));
			owner.progressDialog.setCancelable(true);
			owner.progressDialog.setCanceledOnTouchOutside(true);
		}
		// Runs even when no dialog is opened, so any show call cancels a scheduled dismissal.
		owner.handler.removeMessages(0);
	}
}
