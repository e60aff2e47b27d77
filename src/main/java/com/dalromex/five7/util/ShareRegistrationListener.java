/*
 * Status listener that ShareActionHelper adds while a share waits; onRequestResult is the only
 * callback that acts.
 */
package com.dalromex.five7.util;

import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipStatusListener;
import com.jalvatra.util.Logger;

class ShareRegistrationListener implements SipStatusListener {
    final ShareActionHelper owner;

    ShareRegistrationListener(ShareActionHelper owner){
        this.owner = owner;
    }

    @Override
    public void onConnecting(SipManager sipManager) {
    }

    @Override
    public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText) {
        // Triggers the share only for status 200; every other result is only logged.
        if(statusCode == 200) {
            // ShareHandler re-checks isRegistered, so a 200 result while still unregistered only
            // keeps the wait going.
            owner.triggerShare();
        }
        else{
            Logger.debug("ShareActionHelper: share failed");
        }
    }

    @Override
    public void onRegistered(SipManager sipManager) {
    }

    @Override
    public void onUnregistered(SipManager sipManager) {
    }

    @Override
    public void onRegistrationFailed(SipManager sipManager) {
    }
}
