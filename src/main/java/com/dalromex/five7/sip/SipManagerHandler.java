/*
 * Binds the SIP service each time a message arrives.
 */
package com.dalromex.five7.sip;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

class SipManagerHandler extends Handler {

    final SipManager sipManager;
    
    SipManagerHandler(SipManager sipManager) {
        super();
        this.sipManager = sipManager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        try {
        	// If binding throws IllegalStateException, the message's obj must be the String
        	// action, which then goes to onServiceAction; any other exception is only logged.
        	sipManager.bindSipService();
        } catch (IllegalStateException ex) {
            Logger.warn("SipManager bind interrupted: " + ex);
            String action = (String) message.obj;
            sipManager.onServiceAction(action);
        } catch (Exception ex) {
            Logger.error("SipManager bind error: " + ex);
        }
    }
}
