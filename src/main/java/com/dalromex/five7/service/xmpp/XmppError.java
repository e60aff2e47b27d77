package com.dalromex.five7.service.xmpp;

/**
 * Wraps a numeric error code; nothing sets it, so it stays 0.
 */
public class XmppError
{
    private int code;

    public int getCode()
    {
        return code;
    }

    @Override
    public String toString()
    {
        return String.format("XmppError: %d", code);
    }
}
