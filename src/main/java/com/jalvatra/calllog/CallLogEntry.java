/*
 * Holds one call's values, all set in the constructor, for the call log to hand out; there are no
 * setters.
 */
package com.jalvatra.calllog;

import java.util.Date;

/** One logged call. */
public class CallLogEntry
{
    /**
     * The call types that CallLog.addCall takes and getType returns.
     */
    public static final int OUTGOING = 0;
    public static final int INCOMING = 1;
    public static final int MISSED = 2;

    private final long id;
    private final String number;
    private final int type;
    private final int duration;
    private final String displayName;
    private final Date date;

    /**
     * Stores the values as given, without checks, so type may hold any int and number, displayName
     * or date may be null.
     */
    public CallLogEntry(long id, String number, int type, int duration, String displayName, Date date)
    {
        this.id = id;
        this.number = number;
        this.type = type;
        this.duration = duration;
        this.displayName = displayName;
        this.date = date;
    }

    public long getId()
    {
        return id;
    }

    public String getNumber()
    {
        return number;
    }

    public int getType()
    {
        return type;
    }

    /** Seconds. */
    public int getDuration()
    {
        return duration;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Date getDate()
    {
        return date;
    }
}
