/*
 * Hangs up the call to one fixed SIP URI as soon as that call appears in a calls-changed event;
 * events without a matching call do nothing.
 */
package com.dalromex.five7;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallsListener;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

final class CallEndListener extends SipCallsListener {
	
	final SipUri uri;

	CallEndListener(SipUri uri) {
		this.uri = uri;
	}

	@Override
	public void onCallsChanged(SipCall[] sipCalls, SipCall outgoingSipCall) {
		endCall(sipCalls);				
	}
	
	private void endCall(SipCall[] sipCalls) {
		SipCall call = findCallByUri(uri, sipCalls);
		
		if (call != null) {
			try {
				// The hangup flag is set before the hangup request, and a SipException from either
				// is logged, not thrown.
				VippieApplication.getSipManager().setHangupRequested(true);
				VippieApplication.getSipManager().getCallsManager().hangup(call);
			} catch (SipException e) {
				Logger.error("VippieApplication: error ending call: " + e);
			}
		}
	}
	
	/**
	 * The first equal URI wins; the result is null when none matches.
	 */
	private SipCall findCallByUri(SipUri uri, SipCall[] sipCalls) {
		SipCall result = null;
		for (SipCall sipCall : sipCalls) {
			if (sipCall.getUri().equals(uri)) {
				result = sipCall;
				break;
			}
		}
		return result;
	}
};
