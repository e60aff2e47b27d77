/*
 * Polls a SIP call's audio quality on its own thread and forwards each reading to the content's
 * handler. The loop sleeps first, then every five seconds fills a fresh AudioStatus and sends it
 * unless the call is held or terminated. It ends when its thread is interrupted, and the sleep
 * turns an interrupt into the thread's interrupt flag.
 */
package com.dalromex.five7.dialer.widget;

import android.os.Message;

import com.jalvatra.media.audio.status.AudioStatus;
import com.jalvatra.media.audio.status.CallAudioInfo;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class CallSrtpMonitor implements Runnable {
    final private SipCall call;
    final CallSrtpContent content;

    public CallSrtpMonitor(CallSrtpContent content, SipCall call) {
        this.content = content;
        this.call = call;
    }

    @Override
    public void run() {
        Logger.debug("CallSrtpContent Call Srtp monitor started");
        if (call != null) {
            pause();
            do {
                if (isStopped()) break;
                AudioStatus status = new AudioStatus();

                call.requestQuality(status);
                if (!(call.isHeld() || call.isTerminated())) {
                    sendStatus(status);
                }
                pause();
            } while (!isStopped());
        }
        Logger.debug("CallSrtpContent Call Srtp monitor stopped");
    }

    // Polls the call status every 5 seconds
    private void pause() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            // Restoring the flag lets isStopped end the loop when the interrupt lands during the
            // sleep.
            Thread.currentThread().interrupt();
        }
    }

    private void sendStatus(CallAudioInfo status) {
        Message msg = content.srtpHandler.obtainMessage(0, status);

        content.srtpHandler.sendMessage(msg);
    }

    private boolean isStopped() {
        return Thread.currentThread().isInterrupted();
    }
}
