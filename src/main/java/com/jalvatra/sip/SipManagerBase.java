/*
 * Keeps a SIP manager's open and registration state and tells each change to its listeners, which
 * are held as plain objects and reached through the interfaces they implement:
 * SipManagerStateListener gets life cycle and registration events, and SipStatusListener gets
 * connecting and per-request results. A SipMessageListener is also handed on to the messages
 * manager. register marks a request as pending and bumps a counter, and the engine's answer comes
 * back through onRegistrationStateChanged, which clears the pending flag and records the new code.
 * Subclasses report engine events through onSipOpen, notifyClosed, setRegistrationState and
 * notifyRegistrationState.
 */
package com.jalvatra.sip;

import com.dalromex.five7.sip.SipMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Life cycle and registration state of a SIP manager, told to its listeners. Registration state:
 * 0 not registered, 200 registered, any other SIP status a failed registration.
 */
public abstract class SipManagerBase implements SipEngine
{
    /**
     * Copy-on-write, so each notify loop walks a snapshot, and a listener added or removed during
     * a callback does not disturb the loop under way.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
    private final AtomicBoolean openFlag = new AtomicBoolean();
    private boolean open;
    private boolean registering;
    private boolean manualRegistration;
    /**
     * Stays 0 until the first answer arrives.
     */
    private int registrationState;
    /**
     * Counts register calls; it is passed to status listeners with each result, e.g. 2 after the
     * second register.
     */
    private int cSeq;
    private SipAccount account;
    private boolean startedFromPush;
    private boolean hangupRequested;

    @Override
    public void addListener(Object listener)
    {
        // A listener that is null or no message listener fails instanceof and skips this step; a
        // message listener is still kept below even if it implements neither state interface.
        if (listener instanceof SipMessageListener)
            getMessagesManager().addListener((SipMessageListener) listener);
        // The contains check keeps one entry per listener, so no event is delivered twice.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeListener(Object listener)
    {
        if (listener instanceof SipMessageListener)
            getMessagesManager().removeListener((SipMessageListener) listener);
        listeners.remove(listener);
    }

    @Override
    public void open(boolean autoregister) throws SipRegistrationException
    {
    }

    /**
     * open is set before notifying, so a listener that calls isOpen from onOpen sees true.
     */
    protected void onSipOpen()
    {
        open = true;
        for (Object listener : listeners)
        {
            if (listener instanceof SipManagerStateListener)
                ((SipManagerStateListener) listener).onOpen(this);
        }
    }

    public void onServiceReady()
    {
        for (Object listener : listeners)
        {
            if (listener instanceof SipManagerStateListener)
                ((SipManagerStateListener) listener).onReady(this);
        }
    }

    @Override
    public void close()
    {
        // Listeners are not told here; subclasses report the close through notifyClosed.
        open = false;
        registering = false;
    }

    protected void notifyClosed()
    {
        for (Object listener : listeners)
        {
            if (listener instanceof SipManagerStateListener)
                ((SipManagerStateListener) listener).onClose(this);
        }
    }

    @Override
    public boolean isOpen()
    {
        return open;
    }

    @Override
    public AtomicBoolean getOpenFlag()
    {
        return openFlag;
    }

    @Override
    public void register(SipAccount account) throws SipRegistrationException
    {
        this.account = account;
        // The flag and counter change under the same lock that onRegistrationStateChanged uses, so
        // an answer cannot land between them.
        synchronized (this)
        {
            registering = true;
            cSeq++;
        }
        // A listener implementing both interfaces gets onRegistrationStarted first, then
        // onConnecting.
        for (Object listener : listeners)
        {
            if (listener instanceof SipManagerStateListener)
                ((SipManagerStateListener) listener).onRegistrationStarted(this);
            if (listener instanceof SipStatusListener)
                ((SipStatusListener) listener).onConnecting(this);
        }
    }

    @Override
    public void unregister() throws SipRegistrationException
    {
        manualRegistration = false;
    }

    /**
     * The engine's answer to a REGISTER: 200 registered, 0 unregistered, another code a failure.
     */
    public void onRegistrationStateChanged(int state, String info)
    {
        int previous;
        synchronized (this)
        {
            // Reading and replacing under the lock makes previous the exact state this answer
            // replaced.
            previous = registrationState;
            registrationState = state;
            registering = false;
        }
        for (Object listener : listeners)
        {
            if (listener instanceof SipManagerStateListener)
                ((SipManagerStateListener) listener).onRegistrationStateChanged(this, state, previous, info);
            if (listener instanceof SipStatusListener)
            {
                SipStatusListener statusListener = (SipStatusListener) listener;
                // onRequestResult comes before the specific callback below.
                statusListener.onRequestResult(this, cSeq, state, info);
                // E.g. 200 gives onRegistered, 0 gives onUnregistered, and 403 or any other code
                // gives onRegistrationFailed.
                if (state == 200)
                    statusListener.onRegistered(this);
                else if (state == 0)
                    statusListener.onUnregistered(this);
                else
                    statusListener.onRegistrationFailed(this);
            }
        }
    }

    protected void setRegistrationState(int state)
    {
        // An unchanged state is dropped unless a register is pending: with state 200 and nothing
        // pending, setRegistrationState(200) does nothing, but while registering a repeated 0 is
        // still delivered so the pending flag is cleared.
        if (state != registrationState || registering)
            onRegistrationStateChanged(state, null);
    }

    /**
     * Tells the listeners the current registration state again.
     */
    protected void notifyRegistrationState()
    {
        for (Object listener : listeners)
        {
            if (listener instanceof SipManagerStateListener)
                ((SipManagerStateListener) listener).onRegistrationStateChanged(this, registrationState, registrationState, null);
        }
    }

    @Override
    public int getRegistrationState()
    {
        return registrationState;
    }

    @Override
    public boolean isRegistered()
    {
        return registrationState == 200;
    }

    @Override
    public boolean isRegistering()
    {
        return registering;
    }

    @Override
    public boolean isRegisteringOrRegistered()
    {
        // True while a REGISTER awaits its answer or after a 200.
        return isRegistering() || isRegistered();
    }

    protected void setManualRegistration(boolean manual)
    {
        this.manualRegistration = manual;
    }

    public boolean isManualRegistration()
    {
        return manualRegistration;
    }

    @Override
    public SipAccount getCurrentAccount()
    {
        return account;
    }

    /**
     * @return the first call that has not ended, or null
     */
    @Override
    public CallSession getCurrentCall()
    {
        // Calls are searched in the order getCalls returns them, so an earlier ended call is
        // skipped in favor of the next live one.
        for (SipCall call : getCallsManager().getCalls())
        {
            if (!call.isTerminated())
                return call;
        }
        return null;
    }

    @Override
    public void setPushEnabled(boolean enabled)
    {
        this.startedFromPush = enabled;
    }

    @Override
    public boolean isStartedFromPush()
    {
        return startedFromPush;
    }

    @Override
    public void setHangupRequested(boolean requested)
    {
        this.hangupRequested = requested;
    }

    @Override
    public boolean isHangupRequested()
    {
        return hangupRequested;
    }
}
