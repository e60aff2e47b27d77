/*
 * Handler on which message 0, sent with a delay by ScheduleDismissTask, calls the owner's dismiss;
 * any other code is ignored.
 */
package com.dalromex.five7.util;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler{
	final ProgressDialogHelper owner;
	ProgressHandler(ProgressDialogHelper owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 0:
				owner.dismiss();
				break;
			default:
				break;
		}
	}
}
