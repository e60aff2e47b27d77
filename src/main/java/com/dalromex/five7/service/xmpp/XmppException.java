/*
 * Checked exception carrying an XmppError. Its toString shows only that error's text, never a
 * message or the class name.
 */
package com.dalromex.five7.service.xmpp;

public class XmppException extends Exception
{
    private XmppError error = new XmppError();

    public XmppError getError()
    {
        return error;
    }

    @Override
    public String toString()
    {
        return error.toString();
    }
}
