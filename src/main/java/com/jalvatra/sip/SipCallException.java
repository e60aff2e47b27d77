package com.jalvatra.sip;

/** A call could not be placed, scheduled or handled. */
public class SipCallException extends SipException
{
    /**
     * Base of IncomingCallException; catching it covers every call failure.
     */
    public SipCallException()
    {
        super();
    }

    public SipCallException(String message)
    {
        super(message);
    }

    public SipCallException(Throwable cause)
    {
        super(cause);
    }

    public SipCallException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
