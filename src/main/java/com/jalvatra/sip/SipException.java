/*
 * Root checked exception of the SIP layer; SipCallException and its subclasses extend it, and its
 * constructors only pass message and cause up.
 */
package com.jalvatra.sip;

/** A failure in the SIP layer. */
public class SipException extends Exception
{
    public SipException()
    {
        super();
    }

    public SipException(String message)
    {
        super(message);
    }

    public SipException(Throwable cause)
    {
        super(cause);
    }

    public SipException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
