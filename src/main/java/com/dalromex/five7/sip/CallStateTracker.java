package com.dalromex.five7.sip;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallsListener;
import com.jalvatra.sip.SipException;

/**
 * Follows the calls of the SIP manager while active and keeps the call in progress.
 */
public class CallStateTracker extends SipCallsListener
{
    private boolean active;
    private SipCall activeCall;

    public synchronized void setActive(boolean active)
    {
        // Repeating the current value does nothing, so the listener is never added or removed
        // twice.
        if (this.active == active)
            return;
        this.active = active;
        if (active)
            VippieApplication.getSipManager().getCallsManager().addListener(this);
        else
        {
            VippieApplication.getSipManager().getCallsManager().removeListener(this);
            // The call in progress is forgotten because no more changes arrive while off.
            activeCall = null;
        }
    }

    /**
     * Forgets the call in progress until the calls are read again.
     */
    public synchronized void reset()
    {
        activeCall = null;
    }

    /**
     * Reads the current calls again.
     */
    public void refresh() throws SipException
    {
        // Throws rather than read calls whose later changes would be missed.
        if (!active)
            throw new SipException("call state tracking is off");
        onCallsChanged(VippieApplication.getSipManager().getCallsManager().getCalls(), null);
    }

    public synchronized SipCall getActiveCall()
    {
        return activeCall;
    }

    @Override
    public synchronized void onCallsChanged(SipCall[] sipCalls, SipCall outgoingSipCall)
    {
        // The call in progress is the first not yet terminated, in array order; null when all have
        // ended or there are none. The outgoing call argument is not used.
        activeCall = null;
        for (SipCall call : sipCalls)
        {
            if (!call.isTerminated())
            {
                activeCall = call;
                break;
            }
        }
    }
}
