package com.dalromex.five7.sip;

/**
 * A SIP server and the number prefix it serves.
 */
public class ServerEntry
{
    private final String prefix;
    private final String dns;

    /**
     * Both values are kept as given and never change.
     */
    public ServerEntry(String prefix, String dns)
    {
        this.prefix = prefix;
        this.dns = dns;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getDns()
    {
        return dns;
    }
}
