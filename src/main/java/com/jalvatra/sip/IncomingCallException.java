/*
 * Checked exception for an incoming call that cannot be scheduled, for example in CallsManagerBase
 * when the call is not of that manager's kind.
 */
package com.jalvatra.sip;

/** An incoming call could not be scheduled. */
public class IncomingCallException extends SipCallException
{
    public IncomingCallException()
    {
        super();
    }

    public IncomingCallException(String message)
    {
        super(message);
    }

    public IncomingCallException(Throwable cause)
    {
        super(cause);
    }

    public IncomingCallException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
