/*
 * Checks the text conventions of HistoryMessage. These are a header prefix that carries a
 * confirmation id as a delivery request, the confirmation built in answer, "~" escaping in bodies,
 * and splitting a leading "~[...]" display name off the text. It also checks how the sent,
 * delivered and read flags map to a delivery status.
 */
package com.jalvatra.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class HistoryMessageTest {

    @Test
    public void aDeliveryRequestIsAnsweredWithItsConfirmation() {
        String id = HistoryMessage.newConfirmationId();
        HistoryMessage sent = new HistoryMessage(-1, 0, "+4812345", "4812345", "hi", new Date(), 1, -1, id);
        // The sent message's prefix carries its id as a delivery request; "a~~b" is body text in
        // which "~~" is an escaped "~".
        String body = sent.getPrefix() + "a~~b";

        assertEquals(id, HistoryMessage.getDeliveryRequest(body));
        // A request carries no confirmation id and an answer carries no request, which is how the
        // two kinds are told apart.
        assertEquals("", HistoryMessage.getConfirmationId(body));
        assertEquals("a~b", HistoryMessage.decode(body));

        String answer = HistoryMessage.buildDeliveryConfirmation(HistoryMessage.getDeliveryRequest(body));
        // The id survives the trip from request to confirmation and back through toMessageId
        // unchanged.
        assertEquals(id, HistoryMessage.toMessageId(HistoryMessage.getConfirmationId(answer)));
        assertEquals("", HistoryMessage.getDeliveryRequest(answer));
        assertNotEquals(id, HistoryMessage.newConfirmationId());
    }

    @Test
    public void theHeaderIsSplitOffAndPutBack() {
        // Only the leading "~[...]" is a header; the later "~~[ID:x]" is escaped text and stays in
        // the message text.
        String raw = "~[ID:abc]see ~~[ID:x] here";

        assertEquals("ID:abc", HistoryMessage.getDisplayName(raw));
        assertEquals("see ~~[ID:x] here", HistoryMessage.getMessageText(raw));
        // encodeDisplayName plus the text rebuilds the raw string exactly, so the split loses
        // nothing.
        assertEquals(raw, HistoryMessage.encodeDisplayName(HistoryMessage.getDisplayName(raw)) + HistoryMessage.getMessageText(raw));
        assertEquals("", HistoryMessage.getDisplayName("plain"));
        assertEquals("plain", HistoryMessage.getMessageText("plain"));
        // decode drops the header and turns "~~" back into "~".
        assertEquals("see ~[ID:x] here", HistoryMessage.decode(raw));
    }

    @Test
    public void theStatusFlagsTellTheDeliveryState() {
        HistoryMessage message = new HistoryMessage(-1, 0, "+4812345", "4812345", "hi", new Date(), 1, -1, "c1");
        assertTrue(message.isOutgoing());
        assertFalse(message.isRead());
        message.setRead(true);
        assertTrue(message.isRead());
        assertEquals(0, message.getDeliveryStatus());

        // The status follows the flags: 0 when new, -1 after setSent(false), 1 after
        // setSent(true), 2 once delivered.
        message.setSent(false);
        assertEquals(-1, message.getDeliveryStatus());
        message.setSent(true);
        assertEquals(1, message.getDeliveryStatus());
        message.setDelivered(true);
        assertEquals(2, message.getDeliveryStatus());
        assertTrue(message.shouldShowStatus());
        assertEquals(1, message.getDirection());
    }
}
