/*
 * Contract for sending text, SIP messages and SIP INFO bodies, each reporting success as a
 * boolean, and for listeners of received messages and SIP INFO.
 */
package com.jalvatra.sip;

import com.dalromex.five7.sip.SipMessageListener;

/**
 * Sends and receives SIP MESSAGEs and SIP INFO.
 */
public interface MessagesManager
{
    boolean sendText(String text, String contentType, String confirmationId, SipUri to);

    boolean sendMessage(SipMessage message, String confirmationId);

    boolean sendInfo(String body, String contentType, String confirmationId, SipUri to);

    void addListener(SipMessageListener listener);

    void removeListener(SipMessageListener listener);

    void notifySipInfo(SipUri from, String xml);
}
