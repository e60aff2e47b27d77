/*
 * Presence record for one jid. The constructor also derives a bare jid by cutting off the
 * resource, and getStatusIcon maps a numeric status to a drawable.
 */
package com.dalromex.five7.service.xmpp;

import com.dalromex.five7.R;

public class XmppPresence 
{
    private String jid;
    private String bareJid;
    private int status;
    private String statusText;
    
    public XmppPresence(String jid, int status, String statusText)
    {
        this.jid = jid;
        this.bareJid = stripResource(jid);
        this.status = status;
        this.statusText = statusText;
    }

    /**
     * Cuts at the last '/', so "user@host/phone" gives "user@host", and a jid with no '/' comes
     * back whole. A null jid throws NullPointerException, so the constructor needs a non-null jid.
     */
    private String stripResource(String jid)
    {
        int pos = jid.lastIndexOf('/');
        return (pos < 0) ? jid : jid.substring(0, pos);
    }

    public int getStatus()
    {
        return status;
    }
    
    public String getStatusText()
    {
        return statusText;
    }

    @Override
    public String toString()
    {
        return String.format("jid: %s presence: %d status: %s", jid, status, statusText);
    }

    /**
     * Only statuses 2 and 4 give the green icon. Every other value falls to gray, including the -1
     * from the null contact provider.
     */
    public static int getStatusIcon(int status)
    {
        int result = R.drawable.ic_status_gray;
        switch (status) {
            case 2:
            case 4:
                result = R.drawable.ic_status_green;
                break;
        }
        return result;

    }
}
