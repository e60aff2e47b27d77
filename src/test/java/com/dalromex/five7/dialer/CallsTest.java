/*
 * Drives the dialer and the call screen end to end with the real SIP manager. Setup installs one
 * phone contact, clears the static SIP side, starts the local backend, signs in and waits until
 * registration is done and a server resolves. Each test then works through DialerActivity,
 * CallTypeChooseActivity or NewCallingActivity and checks the calls held by the SIP manager's
 * calls manager. Engine events such as an incoming invite, a state change or a video-mode change
 * are simulated with package-scoped broadcasts that carry EXTRA_ extras. Waiting goes through
 * Screens.waitFor with a ten-second limit, and started screens are read back with
 * Screens.nextStarted.
 */
package com.dalromex.five7.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.contacts.PhoneContacts;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.dialer.widget.VideoContent;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.sip.SipServersManager;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Dialpad, outgoing and incoming calls through the engine stand-in and the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Robolectric's application, used for broadcasts, system services and resources.
     */
    private Application app;

    /**
     * The order matters. The contact must exist before any search runs. SignedIn.fresh drops the
     * static SIP singleton and service, so that reloadSettings and registerSip build them again
     * for this test instead of reusing those from an earlier one.
     */
    @Before
    public void registered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneContacts.install(PhoneContacts.phone(1, "Alice", "+48 600 700 800", 2));
        SignedIn.fresh();
        BackendServer.start();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        settings.setLogin("dora");
        settings.setPassword("secret1");
        settings.setCallMode(1);
        VippieApplication.registerSip();
        // Both parts must hold before a test starts: the manager reports registered, and
        // resolveServer gives a non-empty string for the key used here. The setup fails if this
        // takes more than ten seconds.
        await(() -> VippieApplication.getSipManager().isRegistered() && SipServersManager.resolveServer("6").length() > 0);
        // The result is dropped, so that an intent started during sign-in is not what a test's
        // first nextStarted call reads.
        Screens.nextStarted();
    }

    @Test
    public void typedNumberIsCalledAndTheCallScreenFollowsTheEngine() throws Exception {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        TextView number = (TextView) dialer.findViewById(R.id.dialpad_number);
        // Keys are pressed through touch events, not performClick. Trace: 6, 0, 9 gives "609";
        // backspace removes the last digit, giving "60"; then 0 gives "600".
        for (int key : new int[] { R.id.dialpad_key_6, R.id.dialpad_key_0, R.id.dialpad_key_9 }) {
            press(dialer.findViewById(key));
        }
        press(dialer.findViewById(R.id.dialpad_backspace));
        press(dialer.findViewById(R.id.dialpad_key_0));
        // Runs queued main-looper work, such as the contact search, before the number and the
        // match line are read.
        idle();
        assertEquals("600", number.getText().toString());
        // The typed digits occur in the installed contact's number, so the search line becomes
        // visible and starts with that contact's name. Clicking it opens the contact details
        // screen.
        TextView match = (TextView) dialer.findViewById(R.id.dialpad_search);
        assertEquals(View.VISIBLE, match.getVisibility());
        assertTrue(match.getText().toString().startsWith("Alice"));
        match.performClick();
        Activity details = Screens.start(Screens.nextStarted());
        assertEquals("Alice", ((TextView) details.findViewById(R.id.contact_info_name)).getText().toString());

        // The call button dials the typed number. Its started intent must carry the outgoing-call
        // action, and the calling screen built from it must reach the "Connected" state text.
        dialer.findViewById(R.id.dialer_call_button).performClick();
        Intent screen = Screens.nextStarted();
        assertEquals("com.dalromex.five7.ACTION_SIP_OUTGOING_CALL", screen.getAction());
        NewCallingActivity calling = Robolectric.buildActivity(NewCallingActivity.class, screen).setup().get();
        TextView state = (TextView) calling.findViewById(R.id.call_state);
        await(() -> "Connected".equals(state.getText().toString()));
        // The screen's call field is read directly and must point at the user part typed on the
        // dialpad.
        assertEquals("600", calling.call.getUri().getUser());
        assertTrue(NewCallingActivity.isInCall());
    }

    @Test
    public void callScreenControlsReachTheCallAndHangUpEndsIt() throws Exception {
        // The call is placed through the calls manager, not the dialpad, so these checks cover
        // only the call screen.
        NewCallingActivity calling = outgoingCall("700");

        // Mute is checked right after the click. Hold is polled instead, because the held state is
        // awaited and not read synchronously.
        calling.findViewById(R.id.call_mute).performClick();
        assertTrue(calling.call.isMuted());
        calling.findViewById(R.id.call_hold).performClick();
        await(calling.call::isHeld);
        calling.findViewById(R.id.call_speaker).performClick();
        assertTrue(((AudioManager) app.getSystemService(AudioManager.class)).isSpeakerphoneOn());
        // Opening the DTMF pad and clicking the child at index 4 must show the digit "5". This
        // depends on the order of the keys in the pad layout.
        calling.findViewById(R.id.call_dtmf).performClick();
        ((ViewGroup) calling.findViewById(R.id.call_dtmf_pad)).getChildAt(4).performClick();
        assertEquals("5", ((TextView) calling.findViewById(R.id.call_dtmf_digits)).getText().toString());

        // A VIDEOMODE_CHANGED broadcast with 1 must show the video view, and a second one with 0
        // must hide it again. Both use this call's id.
        engine("com.dalromex.five7.VIDEOMODE_CHANGED", calling.call.getCallId(), 1);
        VideoContent video = (VideoContent) calling.findViewById(R.id.call_video);
        assertTrue(video.isVideoShown());
        engine("com.dalromex.five7.VIDEOMODE_CHANGED", calling.call.getCallId(), 0);
        assertFalse(video.isVideoShown());

        // Hang-up must finish the screen and leave the calls manager with no calls at all.
        calling.findViewById(R.id.call_hangup).performClick();
        await(calling::isFinishing);
        assertEquals(0, VippieApplication.getSipManager().getCallsManager().getCalls().length);
    }

    @Test
    public void callTypeIsAskedWhenTheSettingSaysSo() throws Exception {
        // Turns on the setting that makes the call button ask for a call type instead of dialing
        // at once. The dialpad's number is then set directly.
        VippieApplication.getSettings().getStore().getEntry("settings_key_ask_call_type").setValue(true);
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        dialer.dialpad.setNumber("777");

        // The click must start the chooser and no call screen. Picking video there places exactly
        // one call, to the typed user, with video requested, and finishes the chooser.
        dialer.findViewById(R.id.dialer_call_button).performClick();
        Intent choice = Screens.nextStarted();
        assertEquals(CallTypeChooseActivity.class.getName(), choice.getComponent().getClassName());
        CallTypeChooseActivity chooser = Robolectric.buildActivity(CallTypeChooseActivity.class, choice).setup().get();
        chooser.findViewById(R.id.call_type_video).performClick();
        assertTrue(chooser.isFinishing());
        SipCall[] calls = VippieApplication.getSipManager().getCallsManager().getCalls();
        assertEquals(1, calls.length);
        assertEquals("777", calls[0].getUri().getUser());
        assertTrue(calls[0].isVideoRequested());
    }

    @Test
    public void transferSendsTheCallToThePickedNumber() throws Exception {
        NewCallingActivity calling = outgoingCall("700");

        // Transfer opens the contacts popup for a result. A result whose uri extra is a
        // host-qualified SIP URI for another number completes the transfer, and the call screen
        // then finishes.
        calling.findViewById(R.id.call_transfer).performClick();
        Intent picker = shadowOf(calling).getNextStartedActivityForResult().intent;
        assertEquals("com.dalromex.five7.contacts.ContactsActivityPopup", picker.getComponent().getClassName());
        Intent picked = new Intent().putExtra("uri", VippieApplication.addHostToUri(SipUri.create("800", "", "800", "")));
        shadowOf(calling).receiveResult(picker, Activity.RESULT_OK, picked);
        await(calling::isFinishing);
    }

    @Test
    public void incomingCallRingsAndConnectsWhenAccepted() throws Exception {
        // Each incoming test uses its own call id. The incoming buttons must be visible, and the
        // buddy manager's incomingRingThread field is non-null while the call rings.
        NewCallingActivity calling = incoming(41);
        assertEquals(View.VISIBLE, calling.findViewById(R.id.call_incoming_buttons).getVisibility());
        Object ringer = VippieApplication.getSipManager().getBuddyManager();
        assertNotNull(ReflectionHelpers.getField(ringer, "incomingRingThread"));

        // Accepting must hide the incoming buttons, establish the call and clear the ring thread
        // field.
        calling.findViewById(R.id.call_accept).performClick();
        TextView state = (TextView) calling.findViewById(R.id.call_state);
        await(() -> "Connected".equals(state.getText().toString()));
        assertEquals(View.GONE, calling.findViewById(R.id.call_incoming_buttons).getVisibility());
        assertTrue(calling.call.isEstablished());
        assertNull(ReflectionHelpers.getField(ringer, "incomingRingThread"));
    }

    @Test
    public void rejectedIncomingCallIsLoggedAsMissed() throws Exception {
        // The log size is taken before the call, so the helper can require exactly one new entry.
        int before = VippieApplication.getCallsLog().getEntries().length;
        NewCallingActivity calling = incoming(42);

        calling.findViewById(R.id.call_reject).performClick();
        assertLoggedAsMissed(calling, before);
    }

    @Test
    public void incomingCallTheCallerEndsIsLoggedAsMissed() throws Exception {
        int before = VippieApplication.getCallsLog().getEntries().length;
        NewCallingActivity calling = incoming(43);

        // The remote end cancels before the call is answered: a state-change broadcast for the
        // same id with status 487, which is SIP's Request Terminated status.
        app.sendBroadcast(new Intent("com.dalromex.five7.CALLSTATE_CHANGED").setPackage(app.getPackageName())
                .putExtra("EXTRA_CALL_ID", 43).putExtra("EXTRA_CALLSTATE", 6).putExtra("EXTRA_STATUS", 487)
                .putExtra("EXTRA_STATUS_INFO", "Request Terminated"));
        assertLoggedAsMissed(calling, before);
    }

    @Test
    public void blankNumberPlacesNoCall() throws Exception {
        // With an empty dialpad the call button must start nothing, show the empty-number toast
        // and place no call.
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();

        dialer.findViewById(R.id.dialer_call_button).performClick();
        idle();
        assertNull(Screens.nextStarted());
        assertEquals(app.getString(R.string.empty_number_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, VippieApplication.getSipManager().getCallsManager().getCalls().length);
    }

    /**
     * Shared check for unanswered incoming calls. The screen finishes, exactly one log entry is
     * added and the entry at index 0 is MISSED, which assumes the log lists the newest first. A
     * notification with id 4 is also posted.
     */
    private void assertLoggedAsMissed(NewCallingActivity calling, int before) throws Exception {
        await(calling::isFinishing);
        CallLogEntry[] entries = VippieApplication.getCallsLog().getEntries();
        assertEquals(before + 1, entries.length);
        assertEquals(CallLogEntry.MISSED, entries[0].getType());
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(4));
    }

    /**
     * makeCall itself starts the calling screen, so its intent is taken from Screens.nextStarted
     * and not built here. The helper returns only after the call is established.
     */
    private NewCallingActivity outgoingCall(String number) throws Exception {
        SipCall call = VippieApplication.getSipManager().getCallsManager().makeCall(
                VippieApplication.addHostToUri(SipUri.create(number, "", number, "")), false);
        NewCallingActivity calling = Robolectric.buildActivity(NewCallingActivity.class,
                Screens.nextStarted()).setup().get();
        await(call::isEstablished);
        return calling;
    }

    /**
     * Sends an invite whose SIP user is the installed contact's number without spaces, then runs
     * the looper so the receiver can start the incoming-call screen. The state text must then
     * equal entry 2 of the call_states array.
     */
    private NewCallingActivity incoming(int id) throws Exception {
        Intent invite = new Intent("com.dalromex.five7.INCOMING_CALL").setPackage(app.getPackageName())
                .putExtra("EXTRA_CALL_ID", id).putExtra("EXTRA_URI", "sip:+48600700800@sip.example")
                .putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", false);
        app.sendBroadcast(invite);
        idle();
        Intent screen = Screens.nextStarted();
        assertEquals("com.dalromex.five7.ACTION_SIP_INCOMING_CALL", screen.getAction());
        NewCallingActivity calling = Robolectric.buildActivity(NewCallingActivity.class, screen).setup().get();
        assertEquals(app.getResources().getStringArray(R.array.call_states)[2],
                ((TextView) calling.findViewById(R.id.call_state)).getText().toString());
        return calling;
    }

    /**
     * Sends one engine broadcast for the given call id and runs the looper, so the screen has
     * handled it before the caller asserts.
     */
    private void engine(String action, int callId, int video) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("EXTRA_CALL_ID", callId)
                .putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", video));
        idle();
    }

    /**
     * A DOWN event and then an UP event 50 ms later, both at (1, 1) inside the key, which is one
     * tap as the touch handling sees it.
     */
    private static void press(View key) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test if the condition is not true within 10000 ms.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Screens.waitFor(condition, 10000));
    }
}
