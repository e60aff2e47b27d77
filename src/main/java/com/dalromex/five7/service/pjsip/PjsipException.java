package com.dalromex.five7.service.pjsip;

/**
 * A request the SIP engine refused.
 */
public class PjsipException extends Exception
{
    /**
     * Carries only a message, with no cause attached.
     */
    public PjsipException(String message)
    {
        super(message);
    }
}
