package com.jalvatra.sip;

/**
 * Hands a received SIP MESSAGE to the messages manager of an engine.
 */
public class SipMessageDispatcher
{
    public static void dispatch(SipEngine engine, SipMessage message)
    {
        MessagesManager manager = engine.getMessagesManager();
        // Any other MessagesManager type is skipped, and the message goes nowhere.
        if (manager instanceof BaseMessagesManager)
            ((BaseMessagesManager) manager).onMessageReceived(message);
    }
}
