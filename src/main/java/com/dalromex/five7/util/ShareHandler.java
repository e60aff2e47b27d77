/*
 * Runs the share check on the helper's thread. When SIP is registered it closes the dialog and
 * calls the callback; otherwise it shows the dialog and waits for registration.
 */
package com.dalromex.five7.util;

import android.os.Handler;
import android.os.Message;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipManager;
import com.jalvatra.util.Logger;

class ShareHandler extends Handler {
    final static int HANDLE_ATTACHMENT = 9;
    final ShareActionHelper owner;

    ShareHandler(ShareActionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case HANDLE_ATTACHMENT:


                try {

                    Logger.debug("ShareActionHelper handle attachment");


                    SipManager sipManager = VippieApplication.getSipManager();
                    if (sipManager.isRegistered()) {
                        Logger.debug("ShareActionHelper: register and ready to go!");
                        // The dialog closes before onReady, and dismissProgress afterwards drops
                        // the registration listener.
                        owner.progressDialog.dismiss();
                        owner.callback.onReady();
                        owner.dismissProgress();

                    } else {
                        owner.progressDialog.show();
                        owner.waitForRegistration();
                    }



                } catch (Exception e) {
                    // Any error ends the wait: it is logged, the listener removed and the dialog
                    // closed.
                    Logger.error("ShareActionHelper Error while handling attachment: ", e);
                    owner.dismissProgress();
                }

                break;
        }
    }
}
