/*
 * Robolectric tests of the push path. Each test builds a push intent, delivers it by broadcast or
 * straight to VippiePushReceiver, and checks which activity the app starts and what the
 * PushNotificationActivity screen shows. setUp signs in a fresh account with push on and clears
 * the pending push intent, and tearDown exits the app, so every test starts from the same static
 * app state. openScreen catches the screen's start intent from the application shadow and builds
 * the activity from it, because the shadow only records starts. The screen is also built directly
 * from hand-made intents to check its popup setting and how it handles an unknown type.
 */
package com.dalromex.five7.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.backend.PushApi;
import com.dalromex.five7.Screens;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.features.settings.SettingsActivity;
import com.dalromex.five7.messages.MessagesActivity;
import com.dalromex.five7.push.c2dm.PushBaseReceiver;
import com.dalromex.five7.push.c2dm.PushRegistrar;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.sip.SipUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    /**
     * Per-test login, read back at the token check as the key into PushApi.tokens.
     */
    private String login;

    /** A fresh SIP side, as a new process has, and a signed-in account with push on. */
    @Before
    public void setUp() {
        SignedIn.fresh();
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        // The nanoTime suffix gives each test its own login, so a token stored for an earlier
        // test's login cannot satisfy the lookup in tokenIsRegisteredWithTheBackend.
        login = "ann" + System.nanoTime();
        settings.setLogin(login);
        settings.setPassword("secret");
        settings.setAccountActivated(true);
        settings.setPushEnabled(true);
        VippieApplication.setAppRunning(true);
        // Cleared so that pushIsDroppedWhilePushIsTurnedOff starts from null, and any non-null
        // value it saw could only have come from its own push.
        VippieApplication.setPendingPushIntent(null);
    }

    /** The process ends: nothing of this test's SIP side reaches the next one. */
    @After
    public void tearDown() {
        VippieApplication.exitApp();
        SignedIn.fresh();
    }

    /**
     * Fails the test unless Screens.waitFor reports the condition true within its 10000 ms limit.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Screens.waitFor(condition, 10000));
    }

    private Intent push(String key, String caller, String displayName) {
        // Each push carries the key, cl and cdn extras, plus an id that the nanoTime suffix makes
        // different on every call. Tests add type-specific extras such as message or ct to the
        // returned intent.
        return new Intent(PushBaseReceiver.ACTION_RECEIVE).putExtra("key", key).putExtra("cl", caller)
                .putExtra("cdn", displayName).putExtra("id", "p" + System.nanoTime());
    }

    /** Sends the push and waits until the app, once registered, starts the push screen. */
    private PushNotificationActivity openScreen(Intent push) throws Exception {
        app.sendBroadcast(push);
        // Peeks first so the wait does not consume the start intent; the get on the next line then
        // takes it off the shadow's queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNotificationActivity.class.getName(), started.getComponent().getClassName());
        // The shadow only records the start, so the activity is built and taken through setup with
        // that same intent.
        return Robolectric.buildActivity(PushNotificationActivity.class, started).setup().get();
    }

    @Test
    public void messagePushOpensTheScreenAndItsMessageOpensTheChat() throws Exception {
        // A tm push with a message extra; the assertions below expect the message layout with a
        // reply button.
        PushNotificationActivity activity = openScreen(push("tm", "bob", "4812").putExtra("message", "See you at 8"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_notification_dialog_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_message_content).getVisibility());
        TextView body = (TextView) activity.findViewById(R.id.push_message_notification_message_body);
        assertEquals("See you at 8", body.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_message_notification_reply_btn).getVisibility());

        // Tapping the body is expected to open the chat with the login from cl and the address
        // from cdn with a leading plus (4812 becomes +4812), and to finish the push screen.
        body.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("EXTRA_LOGIN"));
        assertEquals("+4812", chat.getStringExtra("EXTRA_ADDRESS"));
        assertTrue(activity.isFinishing());

        // Unchecking settings_popup and pausing SettingsActivity is expected to store the option,
        // so a screen rebuilt from the same push intent then keeps its dialog container hidden.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBox) settings.get().findViewById(R.id.settings_popup)).setChecked(false);
        settings.pause();
        activity = Robolectric.buildActivity(PushNotificationActivity.class, activity.getIntent()).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.push_notification_dialog_container).getVisibility());
    }

    @Test
    public void incomingCallPushRingsTheParkedCallInsteadOfOpeningTheScreen() throws Exception {
        // An ic push with ct set is expected to start the incoming-call action for the caller in
        // cl instead of the push screen.
        app.sendBroadcast(push("ic", "carol", "Carol").putExtra("ct", "a"));

        List<Intent> started = new ArrayList<Intent>();
        // Each poll drains every start recorded so far, so whatever order the app starts
        // activities in, all of them are kept and checked below.
        await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent ringing = started.get(0);
        assertEquals("com.dalromex.five7.ACTION_SIP_INCOMING_CALL", ringing.getAction());
        assertEquals("carol", ((SipUri) ringing.getParcelableExtra("EXTRA_CALL_URI")).getUser());
        for (Intent intent : started) {
            // An action-only intent has no component, so null passes; any explicit component must
            // not name PushNotificationActivity.
            assertTrue(intent.getComponent() == null
                    || !PushNotificationActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void tokenIsRegisteredWithTheBackend() throws Exception {
        // The backend started in setUp must hold the token under this login, and the stored
        // setting and PushRegistrar must agree with it.
        VippieApplication.enablePush();

        // Registration completes asynchronously; a non-empty settings_key_push_reg_id entry marks
        // the point where the three values can be compared.
        await(() -> VippieApplication.getSettings().getStore().getEntry("settings_key_push_reg_id").getString().length() > 0);
        String token = PushRegistrar.getRegistrationId(app);
        assertTrue(token.length() > 0);
        assertEquals(token, PushApi.tokens.get(login));
        assertEquals(token, VippieApplication.getSettings().getStore().getEntry("settings_key_push_reg_id").getString());
    }

    @Test
    public void pushIsDroppedWhilePushIsTurnedOff() throws Exception {
        VippieApplication.getSettings().setPushEnabled(false);
        // Calls the receiver directly, so onReceive has returned before the check below and no
        // wait is needed.
        new VippiePushReceiver().onReceive(app, push("tm", "dan", "4813").putExtra("message", "hi"));

        // setUp cleared the pending intent, so null shows this push was not kept.
        assertEquals(null, VippieApplication.getPendingPushIntent());
    }

    @Test
    public void unknownScreenTypeShowsNothingAndClosesAfterItsTimeout() {
        // Type 9 is passed by hand straight to the screen, without going through any receiver.
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class,
                new Intent(app, PushNotificationActivity.class).putExtra("push_notification_type", 9)).setup().get();

        // All eight content sections must stay hidden for a type the screen does not handle.
        int[] contents = {R.id.push_message_content, R.id.push_group_chat_message_content,
                R.id.push_group_chat_invite_content, R.id.push_call_info_content, R.id.push_voicemail_content,
                R.id.push_social_content, R.id.push_payment_content, R.id.push_feedback_content};
        for (int id : contents) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // Advancing the main looper 11 s runs any task posted with a delay in that span, including
        // the close timer the test expects to fire within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.isFinishing());
    }
}
