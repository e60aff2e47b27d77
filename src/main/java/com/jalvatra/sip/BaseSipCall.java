/*
 * Abstract call handle that the calls manager drives: accept, hangup, hold, mute, DTMF, transfer
 * and video are left to subclasses, each able to throw CallException.
 */
package com.jalvatra.sip;

/**
 * Operations a calls manager runs on its calls.
 */
public abstract class BaseSipCall
{
    public abstract int getCallId();

    public abstract boolean isAccepted();

    public abstract void accept(boolean withVideo) throws CallException;

    public abstract void hangup() throws CallException;

    public abstract void hold() throws CallException;

    public abstract void setMuted(boolean mute) throws CallException;

    public abstract void sendDtmf(String digit) throws CallException;

    public abstract void transfer(SipUri uri) throws CallException;

    public abstract void startVideo() throws CallException;

    public abstract void stopVideo() throws CallException;

    /**
     * Ends the call, whatever its state.
     */
    public void terminate() throws CallException
    {
        // Unless overridden, terminate is just hangup, and any CallException from it passes
        // through unchanged.
        hangup();
    }

    public abstract String getDescription();
}
