/*
 * Call-screen badge driven by a background monitor thread: setCall replaces any running monitor
 * with one for the new call, and stop interrupts it.
 */
package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.jalvatra.sip.SipCall;

/**
 * Call screen badge showing the audio security state that a monitor thread reads from the call.
 */
public class CallSrtpContent extends CallView {

    ImageView srtpIcon;
    final Handler srtpHandler = new CallSrtpHandler(this);
    private Thread monitor;

    public CallSrtpContent(Context context) {
        super(context);
        srtpIcon = (ImageView) findViewById(R.id.call_srtp_icon);
    }

    public CallSrtpContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        srtpIcon = (ImageView) findViewById(R.id.call_srtp_icon);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.call_srtp_content;
    }

    @Override
    public void setCall(SipCall sipCall) {
        // Stopping first keeps at most one monitor per view; a null call leaves none running.
        stop();
        if (sipCall != null) {
            monitor = new Thread(new CallSrtpMonitor(this, sipCall));
            monitor.start();
        }
    }

    public void stop() {
        if (monitor != null) {
            // Interrupting only signals the thread; the field is cleared right away, so a repeated
            // stop does nothing.
            monitor.interrupt();
            monitor = null;
        }
    }
}
