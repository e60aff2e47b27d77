/*
 * Thrown by open, register and unregister of a SIP engine; as a SipManagerException, it can be
 * caught along with other manager failures.
 */
package com.jalvatra.sip;

/** Registering or unregistering the SIP account failed. */
public class SipRegistrationException extends SipManagerException
{
    public SipRegistrationException()
    {
        super();
    }

    public SipRegistrationException(String message)
    {
        super(message);
    }

    public SipRegistrationException(Throwable cause)
    {
        super(cause);
    }

    public SipRegistrationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
