/*
 * Closes the helper's progress dialog on the handler thread, if it is showing, after dropping any
 * delayed dismiss message still queued.
 */
package com.dalromex.five7.util;

import com.jalvatra.util.Logger;

class DismissProgressTask implements Runnable{
	final ProgressDialogHelper owner;

	DismissProgressTask(ProgressDialogHelper owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.handler.removeMessages(0);
			Logger.debug("xxx mProgressDialog shuting down");
			try {
				owner.progressDialog.dismiss();
			}
			catch (Exception e) {
				// A failure in dismiss is logged and swallowed.
				Logger.error("Dupnelo cos w dissmiss", e);
			}
		}
	}
}
