package com.jalvatra.sip;

/** The SIP manager could not be opened or driven. */
public class SipManagerException extends SipException
{
    /**
     * SipRegistrationException, the type open, register and unregister declare, extends this.
     */
    public SipManagerException()
    {
        super();
    }

    public SipManagerException(String message)
    {
        super(message);
    }

    public SipManagerException(Throwable cause)
    {
        super(cause);
    }

    public SipManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
