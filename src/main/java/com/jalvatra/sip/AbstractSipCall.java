/*
 * Tracks one call's state with the codes 0 idle, 1 ringing, 2 calling, 3 early, 4 established and
 * 5 terminated, along with mute, hold, DTMF and video request values. Subclasses feed engine
 * events in through setState, updateState, setStopReason and setStatusCode. Changes of state, hold
 * and video request are reported to the calls manager in manager, and cleanup tells it the call
 * has closed. Every report is skipped while manager is null.
 */
package com.jalvatra.sip;

import com.jalvatra.media.audio.status.CallAudioInfo;

/**
 * State of one call; the engine's answers reach it through setState and updateState, and each change
 * is handed to the calls manager that holds it.
 */
public abstract class AbstractSipCall extends BaseSipCall implements SipCall
{
    private final int type;
    private int callId = -1;
    private SipUri uri;
    private boolean videoRequested;
    private int state;
    private boolean answered;
    private boolean muted;
    private boolean held;
    private int stopReason;
    private int stopState;
    private int statusCode;
    private int videoRequestState;
    private final StringBuilder dtmf = new StringBuilder();
    /**
     * Visible to the package so code there can attach the calls manager; while it is null, no
     * reports are sent.
     */
    CallsManagerBase manager;

    /**
     * @param type 0 incoming, 1 outgoing
     */
    protected AbstractSipCall(int type)
    {
        this.type = type;
        // An incoming call (type 0) starts ringing; any other type starts idle.
        this.state = type == 0 ? 1 : 0;
    }

    @Override
    public int getCallId()
    {
        return callId;
    }

    protected void setCallId(int id)
    {
        this.callId = id;
    }

    @Override
    public SipUri getUri()
    {
        return uri;
    }

    protected void setUri(SipUri uri)
    {
        this.uri = uri;
    }

    @Override
    public boolean isVideoRequested()
    {
        return videoRequested;
    }

    public void setVideoRequested(boolean videoRequested)
    {
        this.videoRequested = videoRequested;
    }

    @Override
    public int getType()
    {
        return type;
    }

    /**
     * @return 1 outgoing, 2 incoming, 3 incoming parked call
     */
    @Override
    public int getDirection()
    {
        // Any type other than 0 counts as outgoing, so isOutgoing and isIncoming depend on type
        // alone; parking only separates direction 2 from 3.
        if (type != 0)
            return 1;
        return isParking() ? 3 : 2;
    }

    @Override
    public int getState()
    {
        return state;
    }

    /**
     * Sets the state and tells the calls manager.
     */
    protected void setState(int state)
    {
        // Set before the equality check, so answered becomes true even if the state was already 4,
        // and it stays true after the call ends.
        if (state == 4)
            answered = true;
        // An unchanged state sends no report, so the manager hears each change only once.
        if (this.state == state)
            return;
        this.state = state;
        if (manager != null)
            manager.onCallStateChanged(this);
    }

    protected void updateState(int state)
    {
        setState(state);
    }

    public String describeState(int state)
    {
        switch (state)
        {
        case 1:
            return "RINGING";
        case 2:
            return "CALLING";
        case 3:
            return "EARLY";
        case 4:
            return "ESTABLISHED";
        case 5:
            return "TERMINATED";
        default:
            // Code 0 and any unknown code both read as IDLE.
            return "IDLE";
        }
    }

    @Override
    public boolean isRinging()
    {
        return state == 1;
    }

    @Override
    public boolean isAnswered()
    {
        return answered;
    }

    @Override
    public boolean isAccepted()
    {
        return answered;
    }

    @Override
    public boolean isEstablished()
    {
        return state == 4;
    }

    @Override
    public boolean isTerminated()
    {
        return state == 5;
    }

    @Override
    public boolean isHeld()
    {
        return held;
    }

    @Override
    public boolean isMuted()
    {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) throws CallException
    {
        this.muted = muted;
    }

    /**
     * Turns hold on or off.
     */
    @Override
    public void hold() throws CallException
    {
        // Flips the flag on each call instead of setting it, so two calls bring it back to where
        // it started; only the local flag and the manager report change here.
        held = !held;
        if (manager != null)
            manager.notifyCallsChanged();
    }

    @Override
    public void sendDtmf(String digit) throws CallException
    {
        // Digits build up for the whole call and are never cleared, so getDtmf returns all of them
        // in order; for example, "1", "2", "#" gives "12#".
        dtmf.append(digit);
    }

    /**
     * @return the DTMF digits sent in this call
     */
    public String getDtmf()
    {
        return dtmf.toString();
    }

    protected void setStopReason(int reason, int state)
    {
        this.stopReason = reason;
        this.stopState = state;
    }

    public int getStopReason()
    {
        return stopReason;
    }

    @Override
    public int getStatusCode()
    {
        return statusCode;
    }

    protected void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    @Override
    public int getVideoRequestState()
    {
        return videoRequestState;
    }

    protected void setVideoRequestState(int videoRequestState)
    {
        this.videoRequestState = videoRequestState;
        if (manager != null)
            manager.notifyCallsChanged();
    }

    /**
     * Called once the call has ended; the calls manager forgets it.
     */
    protected void cleanup()
    {
        if (manager != null)
            manager.onCallClosed(this);
    }

    @Override
    public void notifyIncoming()
    {
        // Copies the field so a manager cleared in the meantime cannot be used after the null
        // check; nothing plays without a SIP engine.
        CallsManagerBase manager = this.manager;
        if (manager != null && manager.sipEngine != null)
            manager.sipEngine.getBuddyManager().playMessageSound();
    }

    public void reinvite() throws CallException
    {
    }

    public boolean isOutgoing()
    {
        return getDirection() == 1;
    }

    public boolean isIncoming()
    {
        // Directions 2 and 3 both count as incoming.
        return getDirection() != 1;
    }

    public boolean isRedirectable()
    {
        return true;
    }

    protected boolean isParking()
    {
        return false;
    }

    @Override
    public String getDescription()
    {
        return toString();
    }

    @Override
    public abstract String getCallInfo();

    @Override
    public abstract void requestQuality(CallAudioInfo info);

    @Override
    public abstract void updateQuality(CallAudioInfo info);
}
