package com.dalromex.five7.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.CallsManager;
import com.jalvatra.sip.SipUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audio controller the SIP side starts puts the phone in communication mode for an established call and back after it. */
@RunWith(RobolectricTestRunner.class)
public class CallAudioModeTest {

    @Test
    public void establishedCallSetsCommunicationModeAndHangupRestoresNormal() throws Exception {
        Sip.signIn("alice");
        final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        final CallsManager calls = VippieApplication.getSipManager().getCallsManager();
        // The mode must start as normal, or the later wait for normal would prove nothing.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        final com.jalvatra.sip.SipCall call = calls.makeCall(SipUri.create("bob", "sip.voip-service.example", "", ""), false);
        assertTrue(Screens.waitFor(() -> call.isEstablished(), 5000));
        assertTrue(Screens.waitFor(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION, 5000));

        calls.hangup(call);
        // Both conditions sit in one wait because the mode may return to normal only after the
        // call has ended.
        assertTrue(Screens.waitFor(() -> call.isTerminated() && audio.getMode() == AudioManager.MODE_NORMAL, 5000));

        // The next call keeps its mode past the reset that the first one's end schedules 5 s on.
        final com.jalvatra.sip.SipCall next = calls.makeCall(SipUri.create("carl", "sip.voip-service.example", "", ""), false);
        assertTrue(Screens.waitFor(() -> next.isEstablished() && audio.getMode() == AudioManager.MODE_IN_COMMUNICATION, 5000));
        // The condition never holds, so this is a fixed 6 s wait, past the 5 s reset the first
        // call's end scheduled. The mode must still be communication after it.
        Screens.waitFor(() -> false, 6000);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        calls.hangup(next);
    }
}
