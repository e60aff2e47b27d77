package com.jalvatra.sip;

import com.dalromex.five7.R;

/**
 * Presence of one contact as the server last told it: 1 online, anything else offline or unknown.
 */
public class PresenceStatus
{
    private final SipUri uri;
    private int status;
    private String note;
    /**
     * Only a SipClient source can be asked again. For other sources, refresh does nothing.
     */
    private final PresenceListener source;

    public PresenceStatus(SipUri uri, int status, String note, PresenceListener source)
    {
        this.uri = uri;
        this.status = status;
        this.note = note;
        this.source = source;
    }

    public SipUri getUri()
    {
        return uri;
    }

    public int getStatus()
    {
        return status;
    }

    public String getStatusName()
    {
        // Any status but 1, unknown ones included, reads as offline and gets the gray icon.
        return status == 1 ? "online" : "offline";
    }

    public String getNote()
    {
        return note;
    }

    public int getIconResId()
    {
        return status == 1 ? R.drawable.ic_status_green : R.drawable.ic_status_gray;
    }

    /**
     * Changes in place, so everyone holding this object sees the new status.
     */
    public void update(int status, String note)
    {
        this.status = status;
        this.note = note;
    }

    /**
     * Asks the server again for this contact's presence.
     */
    public void refresh()
    {
        if (source instanceof SipClient)
            ((SipClient) source).subscribe(uri);
    }
}
