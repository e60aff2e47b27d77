/*
 * Contract for placing, answering and controlling calls, listing them, and telling listeners when
 * the list changes. makeCall declares the narrower SipCallException and scheduleIncomingCall the
 * narrower IncomingCallException; the per-call operations may throw any SipException. Listeners
 * can be kept in a list or in the two single slots set by setListener and setSecondaryListener.
 */
package com.jalvatra.sip;

/**
 * Places, answers and controls calls.
 */
public interface CallsManager
{
    SipCall makeCall(SipUri uri, boolean video) throws SipCallException;

    void accept(Call call, boolean video) throws SipException;

    void reject(Call call) throws SipException;

    void hangup(Call call) throws SipException;

    void hold(Call call) throws SipException;

    void setMuted(Call call, boolean muted) throws SipException;

    void sendDtmf(Call call, String digit) throws SipException;

    void transfer(Call call, SipUri target) throws SipException;

    void redirect(Call call, Call target) throws SipException;

    void startVideo(Call call) throws SipException;

    void stopVideo(Call call) throws SipException;

    SipCall[] getCalls();

    SipCall getCall(int callId);

    void scheduleIncomingCall(SipCall call) throws IncomingCallException;

    void addPendingCall(SipPendingCall pendingCall) throws SipCallException;

    void addListener(SipCallsListener listener);

    void removeListener(SipCallsListener listener);

    void setListener(SipCallsListener listener);

    void setSecondaryListener(SipCallsListener listener);

    void onPhoneStateChanged();

    int getState();

    int getPhoneCallState();

    String getCallDescription(Call call);
}
