package com.dalromex.five7.service.xmpp;

public class XmppException extends Exception
{
    private XmppError error;

    public XmppError getError()
    {
        return error;
    }

    @Override
    public String toString()
    {
        // Throws NullPointerException while error is null, which the shown code never changes.
        return error.toString();
    }
}
