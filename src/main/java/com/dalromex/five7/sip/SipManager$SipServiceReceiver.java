/*
 * Relays SIP service broadcasts to the handler that SipManager.startSipService puts in the static
 * field, as a message with what 0 and the intent's action as obj. While the field is null, as
 * stopSipService leaves it, broadcasts are only logged.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

/**
 * sip service receiver
 */
public class SipManager$SipServiceReceiver extends BroadcastReceiver
{
    public static Handler handler = null;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.debug("SipManager service broadcast received: " + intent);
        
        if (handler != null)
        {            
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = intent.getAction();
            handler.sendMessage(msg);      
        }
        else
        {
            Logger.warning("SipManager: no bind handler set");
        }
    }
}
