/*
 * Shows the SIP manager's registration state on an icon, as an image and as a content description,
 * and keeps it current through a listener registered with the SIP manager. The listening flag
 * makes resume and release safe to repeat: the listener is added at most once and removed only if
 * it was added; pause just releases it.
 */
package com.dalromex.five7.dialer;

import android.widget.ImageView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipStatusListener;

/**
 * Shows the SIP registration state on a status icon and keeps it current while started.
 */
public class DialerHelper {

    final ImageView icon;
    private final SipStatusListener listener = new DialerStatusListener(this);
    /**
     * Guards against adding the listener twice, since init calls resume and the activity resumes
     * again later.
     */
    private boolean listening = false;

    public DialerHelper(ImageView icon) {
        this.icon = icon;
    }

    public void init() {
        resume();
    }

    public void resume() {
        if (!listening) {
            VippieApplication.getSipManager().addListener(listener);
            listening = true;
        }
        updateIcon();
        updateStatus();
    }

    public void pause() {
        release();
    }

    public void release() {
        if (listening) {
            VippieApplication.getSipManager().removeListener(listener);
            listening = false;
        }
    }

    public void updateIcon() {
        SipManager sipManager = VippieApplication.getSipManager();
        int image;

        // Registered wins over registering, which wins over offline; updateStatus checks in the
        // same order so the description matches the image.
        if (sipManager.isRegistered()) {
            image = R.drawable.status_online;
        } else if (sipManager.isRegistering()) {
            image = R.drawable.status_connecting;
        } else {
            image = R.drawable.status_offline;
        }
        icon.setImageResource(image);
    }

    public void updateStatus() {
        SipManager sipManager = VippieApplication.getSipManager();
        int status;

        if (sipManager.isRegistered()) {
            status = R.string.account_registered;
        } else if (sipManager.isRegistering()) {
            status = R.string.account_trying_register;
        } else {
            status = R.string.account_not_registered;
        }
        icon.setContentDescription(icon.getContext().getString(status));
    }
}
