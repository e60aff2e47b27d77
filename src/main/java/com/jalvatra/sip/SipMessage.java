/*
 * Holds one SIP MESSAGE as an unchanging value: content type, remote party, id and body as given.
 * The timestamp records when the object was built, and getFrom returns the same remote uri as
 * getRemoteUri.
 */
package com.jalvatra.sip;

import java.util.Date;

/**
 * A SIP MESSAGE sent or received.
 */
public class SipMessage
{
    private final String contentType;
    private final SipUri remoteUri;
    private final String id;
    private final String body;
    /**
     * Set at construction, not taken from the message itself.
     */
    private final Date timestamp = new Date();

    public SipMessage(String contentType, SipUri remoteUri, String id, String body)
    {
        this.contentType = contentType;
        this.remoteUri = remoteUri;
        this.id = id;
        this.body = body;
    }

    public String getContentType()
    {
        return contentType;
    }

    public SipUri getRemoteUri()
    {
        return remoteUri;
    }

    public SipUri getFrom()
    {
        return remoteUri;
    }

    public String getId()
    {
        return id;
    }

    public String getBody()
    {
        return body;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    @Override
    public String toString()
    {
        // The body is left out of the text.
        return "SipMessage " + remoteUri + " " + contentType + " " + id;
    }
}
