/*
 * Holds a share request until SIP is registered, then reports through ShareReadyCallback.
 * handleShareIntent accepts only ACTION_SEND, creates a progress dialog and asks ShareHandler to
 * check registration. If SIP is not registered, the handler shows the dialog and
 * waitForRegistration adds ShareRegistrationListener, whose successful result triggers the check
 * again. dismissProgress removes the listener and closes the dialog.
 */
package com.dalromex.five7.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipStatusListener;
import com.jalvatra.util.Logger;

public class ShareActionHelper {

    ProgressDialog progressDialog;
    ShareReadyCallback callback;
    /**
     * Binds to the looper of the thread that constructs this helper.
     */
    private Handler handler = new ShareHandler(this);
    private SipStatusListener registrationListener = new ShareRegistrationListener(this);
    private Context context;

    public ShareActionHelper(Context context, ShareReadyCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    final void triggerShare() {
        handler.sendEmptyMessage(ShareHandler.HANDLE_ATTACHMENT);
    }

    final void dismissProgress() {
        // Removing the listener first stops later results from re-triggering the share.
        removeRegistrationListener();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    public void handleShareIntent(Intent shareIntent) {
        if (isShareIntent(shareIntent)) {
            Logger.debug("ShareActionHelper: handleShareFromIntentIfProvided");

            // A fresh dialog for each share intent, shown only if registration is still pending.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Waiting for registration");
            triggerShare();
        }
    }



    /**
     * Only ACTION_SEND counts; the MIME type does not matter.
     */
    public static boolean isShareIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)){
            return true;
        } else {
            return false;
        }
    }



    final void waitForRegistration() {
        Logger.debug("ShareActionHelper waiting until register");
        // The listener is added before the check, so a registration completing in between still
        // triggers; if SIP is already registered, the share is triggered at once.
        addRegistrationListener();
        if (VippieApplication.getSipManager().isRegistered()) {
            // already registered, no need to wait
            triggerShare();
        }

    }

    private void addRegistrationListener() {
        VippieApplication.getSipManager().addListener(registrationListener);
    }

    private void removeRegistrationListener() {
        VippieApplication.getSipManager().removeListener(registrationListener);
    }

    public static void copyShareExtras(Intent from, Intent to) {
        String action = from.getAction();
        // Only the action and EXTRA_STREAM are copied; a missing stream puts null into the target.
        Uri uri = from.getParcelableExtra(Intent.EXTRA_STREAM);
        Logger.debug("ShareActionHelper: uri: " + uri);

        to.setAction(action);
        to.putExtra(Intent.EXTRA_STREAM, uri);
    }

}
