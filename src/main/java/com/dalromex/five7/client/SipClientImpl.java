/*
 * Tracks contacts' presence for the SIP layer and passes user commands to the SIP service. After
 * init, each SIP_PRESENCE broadcast becomes onStatusChanged. That call updates the cached status
 * for the address and then tells every presence listener. release unregisters the receiver and
 * clears the cache. Statuses are created on first lookup and kept per address, so a holder sees
 * later updates on the same object.
 */
package com.dalromex.five7.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalromex.five7.sip.SipManager;
import com.dalromex.five7.sip.SipMessagesManager;
import com.dalromex.five7.service.ISipService;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat side of the SIP account: keeps the presence the engine reports (SIP_PRESENCE) for each
 * contact, tells the presence listeners, and sends the user's commands to the server.
 */
public class SipClientImpl implements SipClient
{
    private final Context context;
    /**
     * Keyed by the URI's address and guarded by this object's lock.
     */
    private final Map<String, PresenceStatus> presence = new HashMap<String, PresenceStatus>();
    /**
     * Copy-on-write lets the loops below iterate without locking while listeners are added or
     * removed.
     */
    private final CopyOnWriteArrayList<PresenceListener> presenceListeners = new CopyOnWriteArrayList<PresenceListener>();
    private SipMessagesManager messagesManager;
    /**
     * Guards init and release, so the receiver is registered at most once and is unregistered only
     * when registered.
     */
    private boolean receiving;

    private final BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            SipUri uri = SipUri.parse(intent.getStringExtra("EXTRA_URI"));
            // A broadcast without a status extra counts as 0, the same unknown status that new
            // cache entries start with.
            onStatusChanged(uri, intent.getIntExtra("EXTRA_STATUS", 0), intent.getStringExtra("EXTRA_STATUS_INFO"));
        }
    };

    public SipClientImpl(Context context)
    {
        this.context = context;
    }

    @Override
    public void setMessagesManager(SipMessagesManager messagesManager)
    {
        this.messagesManager = messagesManager;
        addPresenceListener(messagesManager);
    }

    @Override
    public void init(com.jalvatra.sip.SipManager sipManager)
    {
        if (!receiving)
        {
            // Not exported, so only broadcasts sent from within the app reach this receiver.
            context.registerReceiver(presenceReceiver, new IntentFilter("com.dalromex.five7.SIP_PRESENCE"), Context.RECEIVER_NOT_EXPORTED);
            receiving = true;
        }
    }

    @Override
    public void release()
    {
        if (receiving)
        {
            context.unregisterReceiver(presenceReceiver);
            receiving = false;
        }
        // Runs even when no receiver was registered, so every release clears the cache and tells
        // the listeners.
        onStatusesReset();
    }

    @Override
    public void addPresenceListener(PresenceListener listener)
    {
        presenceListeners.addIfAbsent(listener);
    }

    @Override
    public void removePresenceListener(PresenceListener listener)
    {
        presenceListeners.remove(listener);
    }

    /**
     * The last presence known for a contact; unknown (0) until the server tells it.
     */
    @Override
    public synchronized PresenceStatus getPresence(SipUri uri)
    {
        String key = uri.getAddress();
        PresenceStatus status = presence.get(key);
        if (status == null)
        {
            status = new PresenceStatus(uri, 0, null, this);
            presence.put(key, status);
        }
        return status;
    }

    @Override
    public void subscribe(SipUri uri)
    {
        ISipService service = SipManager.getService();
        // With no service available, the subscription is dropped without a message.
        if (service != null)
            service.subscribePresence(uri.toUriString());
    }

    /**
     * Command 2 sets the user's display name as presence note.
     */
    @Override
    public void sendCommand(int command, String value)
    {
        ISipService service = SipManager.getService();
        if (service == null)
        {
            Logger.warning("SipClient: no service for command " + command);
            return;
        }
        // Passes the value and the command number to the service, together with a fixed 1.
        service.setPresence(value, 1, command);
    }

    @Override
    public void onStatusMessage(SipUri contact, String message)
    {
        for (PresenceListener listener : presenceListeners)
            listener.onStatusMessage(contact, message);
    }

    @Override
    public void onStatusChanged(SipUri contact, int status, String note)
    {
        // Only the cache update holds the lock. The listeners are called after it is released.
        synchronized (this)
        {
            getPresence(contact).update(status, note);
        }
        for (PresenceListener listener : presenceListeners)
            listener.onStatusChanged(contact, status, note);
    }

    @Override
    public synchronized void onStatusesReset()
    {
        // Holders of old status objects keep their last values. The next lookup for that address
        // creates a fresh unknown status.
        presence.clear();
        for (PresenceListener listener : presenceListeners)
            listener.onStatusesReset();
    }
}
