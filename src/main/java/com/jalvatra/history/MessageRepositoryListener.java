package com.jalvatra.history;

/** Hears changes of the message store. */
public interface MessageRepositoryListener
{
    /** The threads or messages of one kind changed. */
    void onTypeChanged(int kind);

    void onMessageChanged(HistoryMessage message);
}
