/*
 * Turns an incoming-call broadcast into a scheduled call. It reads the call id, remote URI and
 * video flag from the intent extras and opens the SIP manager without auto-registration. It then
 * builds a call for the normalized URI through the calls manager and stamps it with the
 * broadcast's id and pjsip state 2. Last, it hands the call to the calls manager's incoming-call
 * scheduling, where a failure is only logged.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.IncomingCallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * receiver for incoming calls
 */
public class SipCallsManager$IncommingCallReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int id = intent.getExtras().getInt("EXTRA_CALL_ID");
        String uri = intent.getExtras().getString("EXTRA_URI");
        boolean extended = intent.getExtras().getBoolean("EXTRA_IS_VIDEO_CALL_REQUESTED");
        
        Logger.verbose("SipCallsManager: IncommingCallReceiver: id = " + id + " uri = " + uri + " isVideoRequested = " + extended);
        
        //open sip manager
        SipManager sipManager = (SipManager) VippieApplication.getSipManager();
        // open(false) does work only when internet is available, but the calls manager fetched
        // next is built in the SipManager constructor, so it exists either way.
        sipManager.open(false);
        
        //get owner manager           
        SipCallsManager owner = (SipCallsManager) sipManager.getCallsManager();
        
        //create call 
        SipCall call = (SipCall) owner.createCall(SipUri.parse(SipServersManager.toSipUri(SipServersManager.formatDialUri(uri))), 0, extended);
        // The id comes from the broadcast, not from makeCall as for outgoing calls, so the
        // engine's id and this call object stay matched.
        call.setCallId(id);
        call.setPjsipState(2);
        
        try
        {
        	owner.scheduleIncomingCall(call);
        }
        catch (IncomingCallException e)
        {
            Logger.warning("IncomingCallReceiver error scheduling incoming call: " + e);
        }
    }        
}
