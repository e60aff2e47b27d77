/*
 * Drives the SIP call layer end to end under Robolectric. The first test places an outgoing call
 * through the calls manager and records the states a listener reports. It then applies hold, mute
 * and a DTMF digit and checks that each one reached the service and the audio engine as well as
 * the call object. The second test injects an incoming call and its remote end by broadcasting
 * intents. Both tests sign in first and poll with Screens.waitFor, each wait capped at 5000 ms,
 * because the state changes arrive asynchronously.
 */
package com.dalromex.five7.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.media.audio.backend.webrtc.AudioEngineWebRTC;
import com.jalvatra.sip.AbstractSipCall;
import com.jalvatra.sip.CallsManager;
import com.jalvatra.sip.SipCallsListener;
import com.jalvatra.sip.SipUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calls follow the engine's states, and their controls reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class SipCallsTest {

    /** The states the first call went through, each once in a row. */
    static final class States extends SipCallsListener {
        /**
         * A state is added only when it differs from the last one recorded, so repeated
         * notifications collapse: reports 0, 0, 2, 3, 3, 4 give [0, 2, 3, 4].
         */
        final List<Integer> seen = new ArrayList<Integer>();

        @Override
        public void onCallsChanged(com.jalvatra.sip.SipCall[] sipCalls, com.jalvatra.sip.SipCall outgoingSipCall) {
            // A notification with no calls, as after hangup, is ignored, so the list ends with the
            // last state the call had while it was still listed.
            if (sipCalls.length > 0) {
                int state = sipCalls[0].getState();
                // seen.get returns an Integer compared with an int, so it unboxes and compares
                // values rather than references.
                if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
                    seen.add(state);
                }
            }
        }
    }

    @Test
    public void outgoingCallGoesThroughTheEngineStatesAndItsControls() throws Exception {
        Sip.signIn("alice");
        CallsManager calls = VippieApplication.getSipManager().getCallsManager();
        States states = new States();
        // The listener is registered before makeCall so that the very first state change is
        // captured.
        calls.addListener(states);

        final com.jalvatra.sip.SipCall call = calls.makeCall(SipUri.create("bob", "sip.voip-service.example", "", ""), false);
        assertTrue(call.getCallId() >= 0);
        assertTrue(Screens.waitFor(() -> call.isEstablished(), 5000));
        // The listener must have seen exactly these states in this order; an extra or skipped
        // intermediate state fails the test.
        assertEquals(Arrays.asList(0, 2, 3, 4), states.seen);

        // The three controls are issued back to back, and the asserts check both the call's own
        // flags and the service and engine side, so a control that only flips a flag on the call
        // object is caught.
        calls.hold(call);
        calls.setMuted(call, true);
        calls.sendDtmf(call, "5");
        assertTrue(call.isHeld());
        assertTrue(SipManager.getService().isOnHold(call.getCallId()));
        assertTrue(call.isMuted());
        assertTrue(AudioEngineWebRTC.getCallMuteStatus(call.getCallId()));
        // getDtmf is reached through the AbstractSipCall cast, so this relies on makeCall
        // returning that subtype.
        assertEquals("5", ((AbstractSipCall) call).getDtmf());

        calls.hangup(call);
        // Hangup counts as complete once the manager lists no calls, and the call object must
        // still report terminated after its removal.
        assertTrue(Screens.waitFor(() -> calls.getCalls().length == 0, 5000));
        assertTrue(call.isTerminated());
    }

    @Test
    public void incomingCallRingsIsAcceptedAndEndsWhenTheOtherSideHangsUp() throws Exception {
        Sip.signIn("alice");
        final CallsManager calls = VippieApplication.getSipManager().getCallsManager();

        // The incoming call is injected as a broadcast with call id 7 and a uri whose user has no
        // leading plus.
        Intent incoming = new Intent("com.dalromex.five7.INCOMING_CALL");
        incoming.putExtra("EXTRA_CALL_ID", 7);
        incoming.putExtra("EXTRA_URI", "sip:4812345@sip.voip-service.example");
        RuntimeEnvironment.getApplication().sendBroadcast(incoming);
        assertTrue(Screens.waitFor(() -> calls.getCall(7) != null, 5000));
        final com.jalvatra.sip.SipCall call = calls.getCall(7);
        assertTrue(call.isRinging());
        // The user is expected with a leading "+", so the incoming number is rewritten when the
        // call is created: "4812345" becomes "+4812345".
        assertEquals("+4812345", call.getUri().getUser());

        calls.accept(call, false);
        assertTrue(Screens.waitFor(() -> call.isEstablished(), 5000));

        // The remote hangup is a state-change broadcast for the same call id 7, and it must end
        // the call without any local hangup.
        Intent ended = new Intent("com.dalromex.five7.CALLSTATE_CHANGED");
        ended.putExtra("EXTRA_CALL_ID", 7);
        ended.putExtra("EXTRA_CALLSTATE", 6);
        ended.putExtra("EXTRA_STATUS", 200);
        RuntimeEnvironment.getApplication().sendBroadcast(ended);
        assertTrue(Screens.waitFor(() -> call.isTerminated(), 5000));
        assertFalse(Arrays.asList(calls.getCalls()).contains(call));
    }
}
