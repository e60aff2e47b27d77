package com.dalromex.five7.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalromex.five7.Screens;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.backend.BalancingApi;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules under registration: the server list by number prefix and the voicemail count. */
@RunWith(RobolectricTestRunner.class)
public class SipServersTest {

    /**
     * Runs after each test; without the reset, the prefix table loaded by one test would still
     * answer resolveServer in later tests.
     */
    @After
    public void defaultServers() {
        BalancingApi.servers.clear();
        BalancingApi.turn = null;
        new SipServersManager(RuntimeEnvironment.getApplication()).reset();
    }

    @Test
    public void serverListFromTheBackendPicksTheLongestPrefix() throws Exception {
        // start points the app's backend address at the local server, and the static BalancingApi
        // table filled below decides what init fetches.
        BackendServer.start();
        BalancingApi.servers.clear();
        BalancingApi.servers.put("48", "pl.sip.example");
        BalancingApi.servers.put("4812", "krk.sip.example");
        BalancingApi.turn = "turn.sip.example";

        // The list arrives asynchronously after init, hence the 10-second poll on the first
        // lookup.
        new SipServersManager(RuntimeEnvironment.getApplication()).init(false);

        // "4812555" matches both "48" and "4812", and the longer prefix must win; "4899" matches
        // only "48".
        assertTrue(Screens.waitFor(() -> "krk.sip.example".equals(SipServersManager.resolveServer("4812555")), 10000));
        assertEquals("pl.sip.example", SipServersManager.resolveServer("4899"));
        // No matching prefix gives an empty string, not null.
        assertEquals("no prefix matches", "", SipServersManager.resolveServer("1555"));
        // Port 3478 is appended to the bare TURN host, and JSON without a turn key gives null.
        assertEquals("turn.sip.example:3478", SipServersManager.parseTurnServer("{\"servers\":[],\"turn\":\"turn.sip.example\"}"));
        assertNull(SipServersManager.parseTurnServer("{\"servers\":[]}"));
    }

    @Test
    public void serverListParsingAndItsErrors() throws Exception {
        List<ServerEntry> servers = SipServersManager.parseServers("{\"servers\":[{\"prefix\":\"1\",\"dns\":\"us.example\"}]}");
        assertEquals(1, servers.size());
        assertEquals("1", servers.get(0).getPrefix());
        assertEquals("us.example", servers.get(0).getDns());
        try {
            // An entry with a prefix but no dns makes the whole parse throw JSONException instead
            // of skipping that entry.
            SipServersManager.parseServers("{\"servers\":[{\"prefix\":\"1\"}]}");
            fail("a server without host is refused");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void messageSummaryGivesTheNewVoiceMessages() {
        MwiSipAccount account = new MwiSipAccount(RuntimeEnvironment.getApplication());
        // The count is the first number of the Voice-Message field, 4 from "4/8", and the
        // bracketed pair is ignored.
        assertEquals(4, account.parseMessageCount("Messages-Waiting: yes\r\nMessage-Account: sip:alice@vm.example\r\nVoice-Message: 4/8 (1/2)\r\n"));
        assertEquals(0, account.parseMessageCount("Messages-Waiting: no\r\nVoice-Message: 0/3\r\n"));
        // With no Voice-Message field the flag alone decides: yes gives 1 and no gives 0; a null
        // body gives -1.
        assertEquals(1, account.parseMessageCount("Messages-Waiting: yes\r\n"));
        assertEquals(0, account.parseMessageCount("Messages-Waiting: no\r\n"));
        assertEquals(-1, account.parseMessageCount(null));
    }
}
