package com.jalvatra.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class Message2Test {

    @Test
    public void aDeliveryRequestIsAnsweredWithItsConfirmation() {
        String id = Message2.initialStatus();
        Message2 sent = new Message2(-1, 0, "+4812345", "4812345", "hi", new Date(), 1, -1, id);
        String body = sent.getPrefix() + "a~~b";

        assertEquals(id, Message2.getDeliveryRequest(body));
        assertEquals("", Message2.getConfirmationId(body));
        assertEquals("a~b", Message2.decode(body));

        String answer = Message2.buildDeliveryConfirmation(Message2.getDeliveryRequest(body));
        assertEquals(id, Message2.toMessageId(Message2.getConfirmationId(answer)));
        assertEquals("", Message2.getDeliveryRequest(answer));
        assertNotEquals(id, Message2.initialStatus());
    }

    @Test
    public void theHeaderIsSplitOffAndPutBack() {
        String raw = "~[ID:abc]see ~~[ID:x] here";

        assertEquals("ID:abc", Message2.getDisplayName(raw));
        assertEquals("see ~~[ID:x] here", Message2.getMessageText(raw));
        assertEquals(raw, Message2.encodeDisplayName(Message2.getDisplayName(raw)) + Message2.getMessageText(raw));
        assertEquals("", Message2.getDisplayName("plain"));
        assertEquals("plain", Message2.getMessageText("plain"));
        assertEquals("see ~[ID:x] here", Message2.decode(raw));
    }

    @Test
    public void theStatusFlagsTellTheDeliveryState() {
        Message2 message = new Message2(-1, 0, "+4812345", "4812345", "hi", new Date(), 1, -1, "c1");
        assertTrue(message.isOutgoing());
        assertFalse(message.isRead());
        message.setRead(true);
        assertTrue(message.isRead());
        assertEquals(0, message.getDeliveryStatus());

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
