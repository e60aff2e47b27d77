package com.jalvatra.history;

import java.util.Vector;

/** The message store: messages and threads by kind (0 SIP, 1 XMPP, 2 group). */
public interface MessageRepository
{
    /**
     * Adding and removing listeners is how other parts of the program hear changes made through
     * the methods below.
     */
    void addListener(MessageRepositoryListener listener);

    void removeListener(MessageRepositoryListener listener);

    /** Stores a new message; pending ones wait for their send confirmation. */
    HistoryMessage addMessage(HistoryMessage message, boolean pending);

    void updateMessage(HistoryMessage message);

    /**
     * Kind is 0 for SIP, 1 for XMPP and 2 for group, as in the type comment.
     */
    Vector getMessages(int kind, String login);

    void removeMessage(int kind, HistoryMessage message);

    void removeThread(int kind, MessageThread thread);

    void removeThreadById(int kind, long id);

    Vector getThreads(int kind);

    /**
     * True while a message stored as pending is still waiting for its send confirmation.
     */
    boolean isPending(HistoryMessage message);

    /** The network reported the send result of the message with this confirmation id. */
    void onMessageConfirmed(String vid, String confirmationId, boolean ok);

    void markConfirmed(HistoryMessage message);

    /** The peer confirmed delivery of the message with this confirmation id. */
    void onVippieConfirmed(String vid);
}
