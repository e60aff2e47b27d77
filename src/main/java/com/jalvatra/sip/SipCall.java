/*
 * Full view of one SIP call: its id, type, direction, state flags, status code, video request
 * state, call info, and a way to request and update audio quality data.
 */
package com.jalvatra.sip;

import com.jalvatra.media.audio.status.CallAudioInfo;

/**
 * A SIP call: states 1 ringing, 2 calling, 3 early, 4 established, 5 terminated.
 */
public interface SipCall extends Call
{
    int getCallId();

    int getType();

    int getDirection();

    boolean isRinging();

    boolean isAnswered();

    boolean isEstablished();

    boolean isTerminated();

    boolean isHeld();

    boolean isMuted();

    boolean isOutgoing();

    boolean isIncoming();

    int getStatusCode();

    int getVideoRequestState();

    String getCallInfo();

    void requestQuality(CallAudioInfo info);

    void updateQuality(CallAudioInfo info);
}
