/*
 * Holds a conversation's messages in a Vector. Its address, remote login and unread count are
 * worked out by scanning the messages on each call. The contact is only stored for callers.
 */
package com.jalvatra.history;

import com.jalvatra.contacts.ContactGroup;

import java.util.Vector;

/** One conversation: its messages, oldest first. */
public class MessageThread
{
    private final Vector messages;
    private final int kind;
    private ContactGroup contact;

    public MessageThread(Vector messages, int kind)
    {
        // A null list becomes empty; a given vector is kept as it is, so the caller's later
        // changes show here.
        this.messages = messages == null ? new Vector() : messages;
        this.kind = kind;
    }

    /** The newest message, or null for an empty thread. */
    public HistoryMessage getLastMessage()
    {
        HistoryMessage last = null;
        for (Object item : messages) {
            HistoryMessage message = (HistoryMessage) item;
            // Picks the latest date. Ties go to the later element, since !before means "not
            // earlier", and dated messages win over undated ones. For example, dates [null, 10:00,
            // 10:00] give the third message.
            if (last == null || (message.getDate() != null
                    && (last.getDate() == null || !message.getDate().before(last.getDate())))) {
                last = message;
            }
        }
        return last;
    }

    public int getKind()
    {
        return kind;
    }

    public String getAddress()
    {
        HistoryMessage last = getLastMessage();
        // Address and login come from the newest message, so both are null for an empty thread.
        return last == null ? null : last.getAddress();
    }

    public String getRemoteId()
    {
        HistoryMessage last = getLastMessage();
        return last == null ? null : last.getLogin();
    }

    public void setContact(ContactGroup contact)
    {
        this.contact = contact;
    }

    public ContactGroup getContact()
    {
        return contact;
    }

    public boolean isUnread()
    {
        return getUnreadCount() > 0;
    }

    /** Incoming messages not read yet. */
    public int getUnreadCount()
    {
        int count = 0;
        for (Object item : messages) {
            HistoryMessage message = (HistoryMessage) item;
            if (!message.isOutgoing() && !message.isRead()) {
                count++;
            }
        }
        return count;
    }
}
