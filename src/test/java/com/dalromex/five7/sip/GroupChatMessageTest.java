/*
 * Unit tests of the group-chat body format and the SIP message helpers. GroupChatMessage parses a
 * bracketed header into type, group id, members and content, and GroupMessageType maps codes to
 * types. SipMessageType classifies a body by its leading marker, and SipMessagesManager reads the
 * sender from a raw SIP INFO. A bare Application is configured, so none of the app's own startup
 * runs.
 */
package com.dalromex.five7.sip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.jalvatra.sip.SipUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatMessageTest {

    @Test
    public void parsesTheGroupHeaderAndKeepsTheWholeText() {
        // The header fields M, GID, MID and MB come before the closing bracket. Content is
        // everything after it, newline included, and MB keeps the listed order.
        GroupChatMessage message = new GroupChatMessage("~[GC M:'NG' GID:12 MID:5 MB:['ann','bob']]hello\nall");

        assertEquals(GroupMessageType.NOTIFICATION_NEW_GROUP, message.getType());
        assertEquals(12, message.getGroupId());
        assertArrayEquals(new String[] {"ann", "bob"}, message.getMembers());
        assertEquals("hello\nall", message.getContent());

        // A lower-case tag and code with no leading tilde still parse, and a header without MB
        // gives null members rather than an empty array.
        GroupChatMessage plain = new GroupChatMessage("[gc M:'mg' GID:3 MID:1]text");
        assertEquals(GroupMessageType.MESSAGE, plain.getType());
        assertNull(plain.getMembers());
        assertEquals("text", plain.getContent());
    }

    @Test
    public void aBodyThatDoesNotParseOrAnUnknownCodeHasNoType() {
        // A non-numeric GID makes the whole parse fail: no type, group id left at 0 and no
        // content.
        GroupChatMessage broken = new GroupChatMessage("[GC M:'MG' GID:x]text");
        assertNull(broken.getType());
        assertEquals(0, broken.getGroupId());
        assertNull(broken.getContent());

        // An unknown code leaves the type null even when the rest of the header parses. fromCode
        // also matches lower-case codes and returns null for null.
        assertNull(new GroupChatMessage("[GC M:'ZZ' GID:4 MID:2]x").getType());
        assertNull(GroupMessageType.fromCode(null));
        assertEquals(GroupMessageType.NOTIFICATION_JOIN_GROUP, GroupMessageType.fromCode("jg"));
    }

    @Test
    public void theBodyMarkerTellsTheMessageType() {
        // The first marker decides: a group header wins over the ID marker after it, ID alone
        // means a normal message, and CONF means a confirmation.
        assertEquals(SipMessageType.GROUPCHAT_MSG, SipMessageType.fromMessage("~[GC M:'MG' GID:1 MID:1]~[ID:7]hi"));
        assertEquals(SipMessageType.NORMAL_MSG, SipMessageType.fromMessage("~[ID:7]hi"));
        assertEquals(SipMessageType.CONFIRMATION_MSG, SipMessageType.fromMessage("~[CONF:7]"));
        // A tilde pair that does not open a known bracket marker gives UNKNOWN_TYPE.
        assertEquals(SipMessageType.UNKNOWN_TYPE, SipMessageType.fromMessage("hi ~~ there"));
    }

    @Test
    public void aSipInfoSenderIsReadWithOrWithoutADisplayName() {
        String xml = "\r\n\r\n<?xml version=\"1.0\"?><info><typing_state>start</typing_state></info>";
        // The From header is read whether or not a quoted display name comes before the
        // angle-bracketed URI; the tag parameter and the XML body are ignored.
        SipUri named = SipMessagesManager.parseSipInfoUri("INFO sip:ann@sip.example SIP/2.0\r\nFrom: \"Bob\" <sip:bob@sip.example>;tag=1" + xml);
        assertEquals("bob", named.getUser());
        assertEquals("sip.example", named.getHost());
        SipUri bare = SipMessagesManager.parseSipInfoUri("INFO sip:ann@sip.example SIP/2.0\r\nFrom: <sip:bob@sip.example>;tag=1" + xml);
        assertEquals("bob", bare.getUser());
        assertEquals("sip.example", bare.getHost());
    }
}
