/*
 * Checked exception for a failed operation on one call. As a SipCallException it is also caught by
 * handlers for SipCallException or SipException; its constructors only pass message and cause up.
 */
package com.jalvatra.sip;

/** An operation on one call failed. */
public class CallException extends SipCallException
{
    public CallException()
    {
        super();
    }

    public CallException(String message)
    {
        super(message);
    }

    public CallException(Throwable cause)
    {
        super(cause);
    }

    public CallException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
