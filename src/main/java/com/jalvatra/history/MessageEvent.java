/*
 * Represents a group chat history record: a HistoryMessage of kind 2 that also carries a
 * GroupMessageType and a peer id. Both factories build unsaved records with id -1. createMessage
 * fills sender and recipient and uses direction 0. createStoredMessage leaves both addresses
 * empty, uses direction 1 and keeps the given uid.
 */
package com.jalvatra.history;

import com.dalromex.five7.sip.GroupMessageType;

import java.util.Date;

public class MessageEvent extends HistoryMessage {
    /**
     * Message event type.
     */
    private GroupMessageType type;

    private long peerId;

    public MessageEvent(final long id, long peerId, final GroupMessageType type, final String from, final String to, final String text,
                        final Date timestamp, final int direction, final int state, final String uid) {
        // Kind 2 marks these as message events in HistoryMessage.
        super(id, 2, from, to, text, timestamp, direction, state, uid);

        this.type = type;
        this.peerId = peerId;
    }

    public GroupMessageType getType() {
        return type;
    }

    @Override
    public boolean isMessage() {
        // Only MESSAGE counts as a message; every other event type, and a null type, returns
        // false.
        return type == GroupMessageType.MESSAGE;
    }

    public long getPeerId() {
        return peerId;
    }

    /** The sender's number. */
    public String getSender() {
        return getAddress();
    }

    /** The sender's login, shown when no contact names the sender. */
    public String getSenderName() {
        return getLogin();
    }

    public static MessageEvent createMessage(final GroupMessageType type, final long peerId, final String from, final String to,
                                         final String text, final Date timestamp, final int state) {
        return new MessageEvent(-1, peerId, type, from, to, text, timestamp, getOutgoingDirection(), state, "");
    }

    /**
     * Direction codes go straight to HistoryMessage: 0 from here and 1 from getIncomingDirection.
     */
    private static int getOutgoingDirection() {
        return 0;
    }

    public static HistoryMessage createStoredMessage(final GroupMessageType type, final long peerId, final String text, final Date timestamp,
                                               final int state, final String uid) {
        return new MessageEvent(-1, peerId, type, "", "", text, timestamp, getIncomingDirection(), state, uid);
    }

    private static int getIncomingDirection() {
        return 1;
    }
}
