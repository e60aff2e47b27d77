/*
 * Tests for voicemail parsing, list order, deletion, fetching after SIP registration, and the
 * notification raised by an MWI broadcast. Voicemails are held in the static list
 * `MainVoicemailActivity.voicemails`. Tests fill that list either directly with
 * `handleMessageBody` or by leaving messages on the backend and registering SIP, which fetches
 * them. The list outlives a single test, so the registration test clears it under its own lock
 * before counting. Logins are made unique per test with `System.nanoTime()`.
 */
package com.dalromex.five7.features.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.features.Backend;
import com.dalromex.five7.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VoicemailTest {

    /** Indented, as a server may send it: the whitespace between elements is no voicemail. */
    private static final String LIST = "<?xml version=\"1.0\"?>\n<voicemails>\n  "
            + "<voicemail_message><id>7</id><caller_ani>4811</caller_ani>"
            + "<display_name>Old</display_name><message_type>0</message_type>"
            + "<message_start>2026-12-01 08:00:00</message_start><duration>5</duration>"
            + "</voicemail_message>\n  "
            + "<voicemail_message><id>9</id><caller_ani>4833</caller_ani>"
            + "<display_name>New</display_name><message_type>0</message_type>"
            + "<message_start>2026-12-02 09:30:00</message_start><duration>12</duration>"
            + "</voicemail_message>\n</voicemails>";

    @Before
    public void setUp() {
        BackendServer.start();
        // A unique login per test keeps voicemails left on the backend by one test out of another.
        VippieApplication.getSettings().setLogin("carl" + System.nanoTime());
    }

    /**
     * Reads the `messageId` of the adapter item at a position, so order is checked by id rather
     * than by row text.
     */
    private static String idAt(ListView list, int position) {
        return ((VoicemailMessage) list.getAdapter().getItem(position)).messageId;
    }

    @Test
    public void receivedListShowsNewestFirstAndDeleteRemovesOne() throws Exception {
        // Parsing into the static store happens before the activity is built, so the list already
        // holds both entries when the screen is created; id 9 has the later `message_start` and is
        // expected first.
        MainVoicemailActivity.handleMessageBody(LIST);
        MainVoicemailActivity activity = Robolectric.buildActivity(MainVoicemailActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.voicemail_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("9", idAt(list, 0));
        assertEquals("7", idAt(list, 1));

        // Edit mode is switched on first; the row built by `getView` for position 0 (id 9) then
        // has its remove button clicked, leaving only id 7.
        activity.findViewById(R.id.voicemail_edit).performClick();
        activity.adapter.getView(0, null, list).findViewById(R.id.voicemail_remove).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7", idAt(list, 0));
    }

    @Test
    public void registeredAccountGetsItsVoicemailsAndMwiWithTwoNotifiesTwo() throws Exception {
        // Resets the signed-in state and reloads settings, then saves the account to the settings
        // store before registering.
        SignedIn.fresh();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        String login = "carl" + System.nanoTime();
        settings.setLogin(login);
        settings.setPassword("secret1");
        settings.setAccountActivated(true);
        settings.getStore().save();
        // Two voicemails are left for this login on the backend; registration is expected to fetch
        // both.
        Backend.post("voicemail.ashx", "l", login, "op", "leave", "c", "4855", "n", "Ewa", "d", "14");
        Backend.post("voicemail.ashx", "l", login, "op", "leave", "c", "4866", "n", "Jan", "d", "3");
        // Clears the shared list under its monitor, so the count of 2 awaited below can come only
        // from the fetch after registration.
        synchronized (MainVoicemailActivity.voicemails) {
            MainVoicemailActivity.voicemails.clear();
        }
        VippieApplication.setAppRunning(true);
        VippieApplication.registerSip();
        // Allows up to 10000 ms for registration and the fetch together.
        assertTrue(Screens.waitFor(() -> VippieApplication.getSipManager().isRegistered()
                && MainVoicemailActivity.voicemails.size() == 2, 10000));

        Application app = RuntimeEnvironment.getApplication();
        // The MWI body reports "2/0"; the test expects notification id 3 to carry
        // `voicemail_notification_text` formatted with 2.
        app.sendBroadcast(new Intent("com.dalromex.five7.MWI")
                .putExtra("EXTRA_MESSAGE_BODY", "Messages-Waiting: yes\r\nVoice-Message: 2/0 (0/0)\r\n"));
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Backend.await(() -> notifications.getNotification(3) != null);
        assertEquals(app.getString(R.string.voicemail_notification_text, 2),
                shadowOf(notifications.getNotification(3)).getContentText().toString());
    }

    @Test
    public void malformedXmlGivesNoVoicemails() {
        VoicemailXmlParser parser = new VoicemailXmlParser();
        // The `voicemail_message` element is never closed, so parsing fails, and no partial entry
        // is kept.
        assertFalse(parser.parseVoicemails("<voicemails><voicemail_message><id>1</id></voicemails>"));
        assertTrue(parser.getVoicemails().isEmpty());
    }
}
