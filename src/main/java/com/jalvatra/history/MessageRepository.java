package com.jalvatra.history;

import java.util.Vector;

/** The message store: messages and threads by kind (0 SIP, 1 XMPP, 2 group). */
public interface MessageRepository
{
    void addListener(MessageRepositoryListener listener);

    void removeListener(MessageRepositoryListener listener);

    /** Stores a new message; pending ones wait for their send confirmation. */
    Message2 addMessage(Message2 message, boolean pending);

    void updateMessage(Message2 message);

    Vector getMessages(int kind, String login);

    void removeMessage(int kind, Message2 message);

    void removeThread(int kind, MessageThread thread);

    void removeThreadById(int kind, long id);

    Vector getThreads(int kind);

    boolean isPending(Message2 message);

    /** The network reported the send result of the message with this confirmation id. */
    void onMessageConfirmed(String vid, String confirmationId, boolean ok);

    void markConfirmed(Message2 message);

    /** The peer confirmed delivery of the message with this confirmation id. */
    void onVippieConfirmed(String vid);
}
