package com.jalvatra.history;

import java.util.Vector;

/** A group chat's thread, holding its MessageEvents. */
public class GroupChatThread extends MessageThread
{
    public GroupChatThread(Vector messages, int kind)
    {
        super(messages, kind);
    }

    /** The group the thread's events belong to, -1 when it has none. */
    public long getGroupId()
    {
        // A null last message, or one that is not a MessageEvent, gives -1.
        HistoryMessage last = getLastMessage();
        return last instanceof MessageEvent ? ((MessageEvent) last).getPeerId() : -1;
    }
}
