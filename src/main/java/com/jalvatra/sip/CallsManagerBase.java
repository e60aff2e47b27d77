/*
 * Keeps the list of calls and the listeners told about it; every engine action goes to the
 * subclass's abstract hooks. Placing a call or scheduling an incoming one adds it to the list and
 * links it back to this manager. State changes arrive through onCallStateChanged, which either
 * closes the call or broadcasts the list. Every change ends in notifyCallsChanged, which hands one
 * snapshot of the calls, plus the current outgoing call, to each receiver.
 */
package com.jalvatra.sip;

import com.jalvatra.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the calls and their listeners; the engine work is left to the subclass's hooks.
 */
public abstract class CallsManagerBase implements CallsManager
{
    /**
     * Copy-on-write lists let the loops here see a fixed snapshot, so a listener may add or remove
     * entries during a notification without a ConcurrentModificationException.
     */
    private final List<AbstractSipCall> calls = new CopyOnWriteArrayList<AbstractSipCall>();
    private final List<SipPendingCall> listeners = new CopyOnWriteArrayList<SipPendingCall>();
    private SipCallsListener listener;
    private SipCallsListener secondaryListener;
    /**
     * The last call placed by makeCall; it is cleared when that call fails to start or closes, and
     * by unregisterReceivers.
     */
    private SipCall outgoingCall;
    protected SipEngine sipEngine;

    protected abstract BaseSipCall createCall(SipUri uri, int type, boolean video);

    protected abstract int getInvalidCallId();

    protected abstract int makeCall(Call call) throws SipException;

    protected abstract void acceptCall(Call call, boolean video) throws SipException;

    protected abstract void holdCall(Call call) throws SipException;

    protected abstract void terminateCall(Call call) throws SipException;

    protected abstract void transferCall(Call call, SipUri target) throws SipException;

    protected abstract void redirectCall(Call call, Call target) throws SipException;

    protected abstract void rejectCall(Call call);

    protected void registerReceivers(SipEngine sipEngine)
    {
        this.sipEngine = sipEngine;
    }

    protected void unregisterReceivers()
    {
        // Unlinks and drops every call without notifying any listener.
        for (AbstractSipCall call : calls)
            call.manager = null;
        calls.clear();
        outgoingCall = null;
    }

    @Override
    public SipCall makeCall(SipUri uri, boolean video) throws SipCallException
    {
        // The subclass must return an AbstractSipCall, or the cast throws ClassCastException.
        AbstractSipCall call = (AbstractSipCall) createCall(uri, 1, video);
        call.manager = this;
        // The call is listed and marked outgoing before the engine is asked, so getCalls and
        // getCall already see it while makeCall(Call) runs.
        calls.add(call);
        outgoingCall = call;
        try
        {
            makeCall(call);
        }
        catch (SipException e)
        {
            calls.remove(call);
            outgoingCall = null;
            // A SipCallException is rethrown as is; any other SipException is wrapped in a new
            // SipCallException.
            throw e instanceof SipCallException ? (SipCallException) e : new SipCallException(e);
        }
        // Listeners hear of the call only after the engine accepted it.
        notifyOutgoingCall(call);
        return call;
    }

    @Override
    public void accept(Call call, boolean video) throws SipException
    {
        acceptCall(call, video);
    }

    @Override
    public void reject(Call call) throws SipException
    {
        rejectCall(call);
    }

    @Override
    public void hangup(Call call) throws SipException
    {
        terminateCall(call);
    }

    @Override
    public void hold(Call call) throws SipException
    {
        holdCall(call);
    }

    @Override
    public void transfer(Call call, SipUri target) throws SipException
    {
        transferCall(call, target);
    }

    @Override
    public void redirect(Call call, Call target) throws SipException
    {
        redirectCall(call, target);
    }

    @Override
    public void startVideo(Call call) throws SipException
    {
        ((BaseSipCall) call).startVideo();
    }

    @Override
    public void stopVideo(Call call) throws SipException
    {
        ((BaseSipCall) call).stopVideo();
    }

    @Override
    public SipCall[] getCalls()
    {
        // Returns a new array each time; it is empty when there are no calls.
        return calls.toArray(new SipCall[0]);
    }

    @Override
    public SipCall getCall(int callId)
    {
        // The subclass's invalid id returns null without a scan; otherwise the first call with a
        // matching id wins.
        if (callId == getInvalidCallId())
            return null;
        for (AbstractSipCall call : calls)
        {
            if (call.getCallId() == callId)
                return call;
        }
        return null;
    }

    /**
     * Takes a call announced by the engine or a push, rings and shows it.
     */
    @Override
    public void scheduleIncomingCall(SipCall call) throws IncomingCallException
    {
        // Only calls of this manager's own kind can be linked back to it.
        if (!(call instanceof AbstractSipCall))
            throw new IncomingCallException("not a call of this manager: " + call);
        AbstractSipCall sipCall = (AbstractSipCall) call;
        sipCall.manager = this;
        // There is no contains check here, unlike in addListener, so a call scheduled twice is
        // listed twice.
        calls.add(sipCall);
        notifyIncomingCall(call);
    }

    @Override
    public void addPendingCall(SipPendingCall pendingCall) throws SipCallException
    {
        if (pendingCall == null)
            throw new SipCallException("no pending call");
        listeners.add(pendingCall);
        // The new entry gets the current list at once rather than waiting for the next change;
        // adding the same one twice makes it notified twice.
        pendingCall.onCallsChanged(getCalls(), outgoingCall);
    }

    @Override
    public void addListener(SipCallsListener listener)
    {
        // Duplicates are skipped, so a listener added twice is notified once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeListener(SipCallsListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void setListener(SipCallsListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setSecondaryListener(SipCallsListener listener)
    {
        this.secondaryListener = listener;
    }

    /**
     * A GSM call going off hook puts the established SIP calls on hold.
     */
    @Override
    public void onPhoneStateChanged()
    {
        // Acts only when getPhoneCallState returns 2; any other value leaves the calls alone.
        if (getPhoneCallState() != 2)
            return;
        for (AbstractSipCall call : calls)
        {
            if (call.isEstablished() && !call.isHeld())
            {
                try
                {
                    // Each call that is established and not held is held on its own; one failure
                    // is logged and the loop goes on to the rest.
                    holdCall(call);
                }
                catch (SipException e)
                {
                    Logger.warning("CallsManager hold on phone call failed: " + e);
                }
            }
        }
    }

    protected void notifyOutgoingCall(Call call)
    {
        notifyCallsChanged();
    }

    protected void notifyIncomingCall(Call call)
    {
        notifyCallsChanged();
    }

    protected void onCallStatus(Call call, int status, int cause)
    {
    }

    void onCallStateChanged(AbstractSipCall call)
    {
        // The status hook runs first; then either onCallClosed or notifyCallsChanged runs, so
        // listeners get exactly one notification per change.
        onCallStatus(call, call.getState(), call.getStatusCode());
        if (call.isTerminated())
            onCallClosed(call);
        else
            notifyCallsChanged();
    }

    protected void onCallClosed(BaseSipCall call)
    {
        // Unlinks the call from this manager before it leaves the list.
        if (call instanceof AbstractSipCall)
            ((AbstractSipCall) call).manager = null;
        calls.remove(call);
        if (call == outgoingCall)
            outgoingCall = null;
        notifyCallsChanged();
    }

    void notifyCallsChanged()
    {
        // A single snapshot goes to every receiver: first the listener list, then the primary
        // slot, then the secondary slot; null slots are skipped.
        SipCall[] current = getCalls();
        for (SipPendingCall pending : listeners)
            pending.onCallsChanged(current, outgoingCall);
        if (listener != null)
            listener.onCallsChanged(current, outgoingCall);
        if (secondaryListener != null)
            secondaryListener.onCallsChanged(current, outgoingCall);
    }
}
