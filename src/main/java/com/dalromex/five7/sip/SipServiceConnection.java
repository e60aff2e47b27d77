/*
 * Connects SipManager to the bound SIP service. On connect it wraps the binder in the service
 * interface, stores it in the static SipManager.service, then calls onSipOpen before
 * onServiceReady. On disconnect it closes the manager.
 */
package com.dalromex.five7.sip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalromex.five7.service.SipServiceStub;
import com.jalvatra.util.Logger;

class SipServiceConnection implements ServiceConnection {

    final SipManager sipManager;
    
    SipServiceConnection(SipManager sipManager) {
        super();
        this.sipManager = sipManager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.warn("ISipService: Disconnected");
        sipManager.close();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Logger.info("ISipService: Connected");
        // Set before onSipOpen and onServiceReady run, so the field is already in place when they
        // are called.
        SipManager.service = SipServiceStub.asInterface(service);

        sipManager.onSipOpen();
        sipManager.onServiceReady();
    }
}
