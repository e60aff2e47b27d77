/*
 * Defines the audio side of calls: volume, vibration, dial tone, music on hold, mute and hold are
 * left to subclasses. This base class registers itself with a SIP manager and turns each
 * registration callback into one SipState passed to the onStateChanged hook. init must run first
 * so the callbacks arrive. release detaches it and then calls the close hook.
 */
package com.jalvatra.sip;

/**
 * Sounds and audio controls of calls; follows the state of the SIP manager it is given.
 */
public abstract class BaseAudioManager implements BuddyManager, SipStatusListener
{
    /**
     * Set by init and not cleared by release; subclasses read it to reach the manager they follow.
     */
    protected SipManager sipManager;
    private SipCall parkedCall;
    private String parkedCallInfo;

    public void init(SipManager sipManager)
    {
        this.sipManager = sipManager;
        // Joining the listener list is what routes the registration callbacks below into
        // onStateChanged.
        sipManager.addListener(this);
    }

    public void release()
    {
        // Guards against a release without init; close runs only after this object has left the
        // listener list.
        if (sipManager != null)
            sipManager.removeListener(this);
        close();
    }

    public abstract void raiseCallVolume();

    public abstract void lowerCallVolume();

    public abstract void raiseRingVolume();

    public abstract void lowerRingVolume();

    public abstract void startVibrating(SipCall call);

    public abstract void stopVibrating(SipCall call);

    public abstract void startDialing(SipCall call);

    public abstract void stopDialing(SipCall call);

    public abstract void startMusicOnHold(SipCall call);

    public abstract void stopMusicOnHold(SipCall call);

    public abstract void setMute(int callId, boolean mute);

    public abstract boolean isMuted(int callId);

    public abstract void setHold(int callId, boolean hold);

    public abstract boolean isOnHold(int callId);

    @Override
    public void setParkedCall(SipCall call)
    {
        this.parkedCall = call;
    }

    @Override
    public void setParkedCallInfo(String info)
    {
        this.parkedCallInfo = info;
    }

    /**
     * Hook for subclasses: onConnecting passes REGISTERING, onRegistered REGISTERED,
     * onUnregistered UNREGISTERED and onRegistrationFailed FAILED.
     */
    public void onStateChanged(SipState state)
    {
    }

    public void close()
    {
    }

    @Override
    public void onConnecting(SipManager sipManager)
    {
        onStateChanged(SipState.REGISTERING);
    }

    /**
     * Request results are ignored here; only registration changes reach onStateChanged.
     */
    @Override
    public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText)
    {
    }

    @Override
    public void onRegistered(SipManager sipManager)
    {
        onStateChanged(SipState.REGISTERED);
    }

    @Override
    public void onUnregistered(SipManager sipManager)
    {
        onStateChanged(SipState.UNREGISTERED);
    }

    @Override
    public void onRegistrationFailed(SipManager sipManager)
    {
        onStateChanged(SipState.FAILED);
    }
}
