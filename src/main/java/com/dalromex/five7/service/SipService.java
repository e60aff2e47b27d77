/*
 * Android service that owns the PjsipService binder. onCreate initialises PjsipManager and
 * registers a receiver for the idle action. Every start and every bind cancels any pending stop,
 * and each start also broadcasts SERVICE_INITED within this package. An idle broadcast schedules
 * stopSelf after the delay it carries. onDestroy unregisters the receiver and shuts the binder
 * down. showServiceNotification builds the service's ongoing notification.
 */
package com.dalromex.five7.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalromex.five7.service.pjsip.PjsipManager;
import com.dalromex.five7.service.pjsip.PjsipService;
import com.jalvatra.util.Logger;

/**
 * Hosts the SIP engine's binder; tells SipManager it is ready with SERVICE_INITED on each start and
 * stops after the delay an idle broadcast gives.
 */
public class SipService extends Service
{
    public static final String ACTION_IDLE = "com.dalromex.five7.service.SipService.IDLE";
    public static final String EXTRA_DELAY = "EXTRA_DELAY";
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "five7_service";

    private final PjsipService binder = new PjsipService();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run()
        {
            stopSelf();
        }
    };
    private final BroadcastReceiver idleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra gives 0, which stops the service at the next turn of the main
            // looper. Each broadcast posts its own stop, and a later start or bind removes all of
            // them.
            int delay = intent.getIntExtra(EXTRA_DELAY, 0);
            Logger.debug("SipService idle in " + delay + " ms");
            handler.postDelayed(stopTask, delay);
        }
    };

    public static Intent createIdleIntent(int delayMs)
    {
        Intent intent = new Intent(ACTION_IDLE);
        intent.putExtra(EXTRA_DELAY, delayMs);
        return intent;
    }

    /**
     * Shows the service's ongoing notification, opening the named activity.
     */
    public static void showServiceNotification(Context context, int icon, String title, String text, String address, String activityClass, int flags, Bundle params)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating one again with the same id updates it
        // instead of adding a second. A null title names the channel "SIP".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title == null ? "SIP" : title, NotificationManager.IMPORTANCE_LOW));
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        intent.addFlags(flags);
        if (address != null)
            intent.putExtra("address", address);
        // params is merged after the address, so an "address" in params replaces it.
        intent.putExtras(params);
        // Request code 0 with FLAG_UPDATE_CURRENT makes calls for the same activity share one
        // PendingIntent, updated with the newest extras.
        PendingIntent content = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setContentIntent(content).setOngoing(true).build();
        // The fixed NOTIFICATION_ID makes each call replace the previous notification instead of
        // adding another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger.info("SipService created");
        PjsipManager.init(this);
        // RECEIVER_NOT_EXPORTED stops other apps from sending the idle action to this receiver.
        registerReceiver(idleReceiver, new IntentFilter(ACTION_IDLE), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each start tells the starter that the service is ready to be bound.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        handler.removeCallbacks(stopTask);
        Intent inited = new Intent("com.dalromex.five7.SERVICE_INITED");
        inited.setPackage(getPackageName());
        sendBroadcast(inited);
        // START_STICKY has the system recreate the service after killing it; the restart can pass
        // a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        handler.removeCallbacks(stopTask);
        return binder;
    }

    @Override
    public void onDestroy()
    {
        Logger.info("SipService destroyed");
        handler.removeCallbacks(stopTask);
        unregisterReceiver(idleReceiver);
        // Runs after the receiver is unregistered, so no idle broadcast arrives while the engine
        // shuts down.
        binder.shutdown();
        super.onDestroy();
    }
}
