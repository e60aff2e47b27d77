/*
 * Dialog button handler that calls a fixed SIP URI with makeCall's flag true, where
 * SipUriCallDialogListener passes false.
 */
package com.dalromex.five7;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

final class SipUriCallWithVideoDialogListener implements OnClickListener {
	final SipUri uri;
	
	final Dialog dialog;
	
	SipUriCallWithVideoDialogListener(SipUri uri, Dialog dialog) {
		this.uri = uri;
		this.dialog = dialog;
	}

	public void onClick(View v) {

		try {
			VippieApplication.getSipManager().getCallsManager().makeCall(uri, true);
		} catch (SipException e) {
			Logger.debug(e);
		}
		// The dialog is dismissed even when makeCall throws; the SipException is only logged at
		// debug level.
		dialog.dismiss();
	}
};
