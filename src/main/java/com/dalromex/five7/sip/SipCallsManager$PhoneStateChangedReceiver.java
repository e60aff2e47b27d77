/*
 * Forwards each phone-state broadcast to the current SIP calls manager's onPhoneStateChanged; when
 * getCallsManager returns null the broadcast is dropped without logging.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.five7.VippieApplication;

/**
 * phone state change receiver
 */
public class SipCallsManager$PhoneStateChangedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SipCallsManager manager = (SipCallsManager) VippieApplication.getSipManager().getCallsManager();
        if (manager != null)
        {
            manager.onPhoneStateChanged();
        }
    }        
}
