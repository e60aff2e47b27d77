/*
 * Turns every registration event into a refresh of the helper's icon, posted through the icon's
 * view so the update runs on the UI thread rather than in the callback.
 */
package com.dalromex.five7.dialer;

import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipStatusListener;

/**
 * Refreshes a status icon, on its own thread, whenever the registration changes.
 */
class DialerStatusListener implements SipStatusListener {

    final DialerHelper helper;

    DialerStatusListener(DialerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConnecting(SipManager sipManager) {
        refresh();
    }

    @Override
    public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText) {
    }

    @Override
    public void onRegistered(SipManager sipManager) {
        refresh();
    }

    @Override
    public void onUnregistered(SipManager sipManager) {
        refresh();
    }

    @Override
    public void onRegistrationFailed(SipManager sipManager) {
        refresh();
    }

    private void refresh() {
        helper.icon.post(new DialerStatusTask(helper));
    }
}
