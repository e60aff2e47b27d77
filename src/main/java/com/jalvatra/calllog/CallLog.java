package com.jalvatra.calllog;

import com.jalvatra.sip.SipUri;

import java.util.Date;

/** The log of calls made, received and missed. */
public interface CallLog
{
    /** Logs a call; type is one of {@link CallLogEntry#OUTGOING}, INCOMING, MISSED. */
    void addCall(SipUri uri, int type, int duration, Date date);

    /** All entries, newest first. */
    CallLogEntry[] getEntries();

    /** Incoming and missed calls from the number key. */
    CallLogEntry[] getIncomingEntries(String key);

    /** Calls made to the number key. */
    CallLogEntry[] getOutgoingEntries(String key);

    void remove(CallLogEntry entry);

    /**
     * Listeners are told of changes through CallLogListener.onCallLogChanged.
     */
    void addListener(CallLogListener listener);

    void removeListener(CallLogListener listener);
}
