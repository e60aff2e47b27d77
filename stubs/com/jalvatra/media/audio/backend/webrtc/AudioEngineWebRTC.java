package com.jalvatra.media.audio.backend.webrtc;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native WebRTC audio engine: keeps the mute state of each call and the
 * loudspeaker state, and describes a call from them.
 */
public class AudioEngineWebRTC
{
    private static final Set<Integer> muted = new HashSet<Integer>();
    private static boolean loudspeaker;

    public static synchronized void setCallMute(int callId, boolean on)
    {
        if (on)
            muted.add(callId);
        else
            muted.remove(callId);
    }

    public static synchronized boolean getCallMuteStatus(int callId)
    {
        return muted.contains(callId);
    }

    public static synchronized void setLoudspeakerStatus(boolean on)
    {
        loudspeaker = on;
    }

    public static synchronized boolean getLoudspeakerStatus()
    {
        return loudspeaker;
    }

    public static synchronized String getCallInfoStatistics(int callId)
    {
        return "call " + callId + " codec: PCMU/8000 muted: " + muted.contains(callId) + " loudspeaker: " + loudspeaker;
    }
}
