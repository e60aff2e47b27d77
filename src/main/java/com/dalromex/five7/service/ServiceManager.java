/*
 * Starts SipService as soon as it is constructed, and can start it again after a delay. The
 * delayed start is posted on the main looper, so at most one is pending. stop cancels a pending
 * start before stopping the service, so a stopped service is not started again by it.
 */
package com.dalromex.five7.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalvatra.util.Logger;

/**
 * Starts the application's SIP service and stops it.
 */
public class ServiceManager
{
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable startTask = new Runnable() {
        @Override
        public void run()
        {
            start();
        }
    };

    public ServiceManager(Context context)
    {
        this.context = context;
        start();
    }

    private void start()
    {
        try
        {
            context.startService(new Intent(context, SipService.class));
        }
        catch (Exception e)
        {
            // Failures are only logged, since startService can throw, for example when background
            // starts are not allowed.
            Logger.warning("ServiceManager could not start the SIP service: " + e);
        }
    }

    /**
     * Starts the service again after the delay, should it have stopped meanwhile.
     */
    public void schedule(long delayMs)
    {
        // Removing first means a later call replaces the earlier delay rather than adding a second
        // start.
        handler.removeCallbacks(startTask);
        handler.postDelayed(startTask, delayMs);
    }

    public void stop()
    {
        handler.removeCallbacks(startTask);
        context.stopService(new Intent(context, SipService.class));
    }
}
