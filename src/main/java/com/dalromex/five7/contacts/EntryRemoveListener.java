/*
 * Click listener bound to a single call-log entry and its CallLog; each click logs the action and
 * asks that CallLog to remove the entry.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.jalvatra.calllog.CallLog;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.util.Logger;

class EntryRemoveListener implements android.view.View.OnClickListener {

	final ContactInfoActivity activity;
	final CallLog callLog;
	final CallLogEntry entry;
	
	EntryRemoveListener(ContactInfoActivity owner, CallLog callLog, CallLogEntry entry) {
		activity = owner;
		this.callLog = callLog;
		this.entry = entry;
	}
	
	@Override
	public void onClick(View v) {
		Logger.info("ContactInfoActivity: on btn remove Entry");
		callLog.remove(entry);
	}

}
