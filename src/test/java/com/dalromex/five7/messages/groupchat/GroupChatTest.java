/*
 * Tests for group chat through the backend's gch.ashx endpoint, covering: creating a group from
 * picked contacts, setting its subject, joining an invitation, sending and receiving messages and
 * a location, dropping an unknown notification type, and leaving. `setUp` resets the SIP side and
 * both repository singletons, signs in a unique account, adds two rows to `vippie_numbers` and
 * registers SIP. `server` posts JSON operations, either to drive the server side or to read what
 * the app sent there. The tests then wait up to 10 seconds for the app's repository, message store
 * or screen to follow. `tearDown` exits the app and resets the signed-in state, so no SIP activity
 * carries over into the next test.
 */
package com.dalromex.five7.messages.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.contacts.ContactsMultipleActivity;
import com.dalromex.five7.contacts.ParcelableContactEntry;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.features.Backend;
import com.dalromex.five7.features.geolocation.GeoLocationUtils;
import com.dalromex.five7.features.geolocation.MapMarker;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.MessagesRepository;
import com.dalromex.five7.service.pjsip.PjsipManager;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageRepositoryListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 11: group chat through the group chat server stand-in (gch.ashx). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private String me;

    /** A fresh SIP side, as a new process has, and a signed-in, registered account. */
    @Before
    public void setUp() throws Exception {
        SignedIn.fresh();
        // Clearing both static instances lets this test's groups and messages start empty instead
        // of holding those of an earlier test.
        ReflectionHelpers.setStaticField(MessagesRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(GroupEntityRepository.class, "instance", null);
        BackendServer.start();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        me = "ann" + System.nanoTime();
        settings.setLogin(me);
        settings.setPassword("secret");
        settings.setAccountActivated(true);
        VippieApplication.setAppRunning(true);
        // Maps phone numbers 4801 and 4802 to the logins "bob" and "cat"; the creation test
        // expects contacts picked with those numbers to end up as members with those logins.
        for (String[] user : new String[][] {{"4801", "bob"}, {"4802", "cat"}}) {
            ContentValues row = new ContentValues();
            row.put("phone_number", user[0]);
            row.put("vippie_number", user[1]);
            DatabaseHelper.getDatabase().insert("vippie_numbers", null, row);
        }
        VippieApplication.registerSip();
        await(() -> VippieApplication.getSipManager().isRegistered());
    }

    /** The process ends: nothing of this test's SIP side reaches the next one. */
    @After
    public void tearDown() {
        // Exits the app and resets the signed-in state, so nothing of this test's SIP side reaches
        // the next test.
        VippieApplication.exitApp();
        SignedIn.fresh();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Allows 10000 ms per condition, twice `Chats.await`, and fails through assertTrue instead
        // of a custom message.
        assertTrue(Screens.waitFor(condition, 10000));
    }

    private static JSONObject server(String operation, JSONObject params) throws Exception {
        String answer = Backend.post("gch.ashx", "gm", operation, "pm", params.toString());
        // A reply that is not a JSON object is wrapped as {"code": reply}; `lastGroupId` relies on
        // `has("code")` to spot a failed lookup.
        return answer.startsWith("{") ? new JSONObject(answer) : new JSONObject().put("code", answer);
    }

    private static String memberStatus(long groupId, String login) throws Exception {
        // Finds the member whose "l" is the login and returns its "s": "w" after creation, "j"
        // after joining, "l" after leaving; null if that login is not a member.
        JSONArray members = server("getGroup", new JSONObject().put("id", groupId)).getJSONArray("gm");
        for (int i = 0; i < members.length(); i++) {
            if (login.equals(members.getJSONObject(i).getString("l"))) {
                return members.getJSONObject(i).getString("s");
            }
        }
        return null;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.activity_title_text)).getText().toString();
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog has been shown, rather than with a NullPointerException
        // later.
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void groupCreatedWithTwoPickedContactsShowsItsSubjectButNotABlankOne() throws Exception {
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        // The group screen opened with no address starts the contact picker for a result right
        // away.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactsMultipleActivity.class.getName(), picker.intent.getComponent().getClassName());

        ArrayList<ParcelableContactEntry> picked = new ArrayList<ParcelableContactEntry>();
        picked.add(new ParcelableContactEntry(1, "Bob", "sip:4801@sip.voip-service.example"));
        picked.add(new ParcelableContactEntry(2, "Cat", "sip:4802@sip.voip-service.example"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key_multiple_contacts_picked", picked));
        // The options button becoming visible marks the group as created; the dialog shown at that
        // point is dismissed so that `latestDialog` then returns the subject dialog.
        await(() -> activity.findViewById(R.id.activity_title_messages_options).getVisibility() == View.VISIBLE);
        latestDialog().dismiss();

        long groupId = lastGroupId();
        TextView subject = (TextView) activity.findViewById(R.id.gc_subject_edit);
        // A subject of only spaces must leave the placeholder text and the default title
        // unchanged.
        enterSubject(subject, "   ");
        assertEquals(activity.getString(R.string.gc_settings_setup_subject), subject.getText().toString());
        assertEquals(activity.getString(R.string.gc_activity_title), title(activity));

        enterSubject(subject, "Trip to Rome");
        // A real subject must reach the local repository, the server's "gs" and the title; the
        // owner "go" is this account, and both picked contacts stay at status "w".
        await(() -> "Trip to Rome".equals(GroupEntityRepository.getInstance().getGroup(groupId).getSubject()));

        JSONObject group = server("getGroup", new JSONObject().put("id", groupId));
        assertEquals("Trip to Rome", group.getString("gs"));
        assertEquals("Trip to Rome", title(activity));
        assertEquals(me, group.getString("go"));
        assertEquals("w", memberStatus(groupId, "bob"));
        assertEquals("w", memberStatus(groupId, "cat"));
    }

    private static void enterSubject(TextView subjectView, String text) {
        // Clicking the subject view opens the subject dialog; its text is set, and its OK button
        // is pressed.
        subjectView.performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.set_gc_subject_et)).setText(text);
        dialog.findViewById(R.id.set_gc_subject_ok_btn).performClick();
    }

    private static long lastGroupId() throws Exception {
        // Probes ids upward from 2 until `getGroup` fails: if groups 1 to 3 exist, 2 and 3
        // succeed, 4 fails, and 3 is returned; id 1 is assumed and never probed.
        long id = 1;
        while (!server("getGroup", new JSONObject().put("id", id + 1)).has("code")) {
            id++;
        }
        return id;
    }

    /** Bob's group with me in it: its invitation reaches me as the server's [GC M:'NG'] message. */
    private long invitedByBob() throws Exception {
        JSONArray members = new JSONArray().put(new JSONObject().put("l", me).put("dn", "Ann"));
        // Bob owns a group named "Band" whose only listed member is this account; the invitation
        // is expected to bring the local group to STARTED.
        long groupId = server("addGroup", new JSONObject().put("gs", "Band").put("dn", "bob").put("gm", members))
                .getLong("id");
        await(() -> GroupEntityRepository.getInstance().getStatus(groupId) == GroupChatStatus.STARTED);
        return groupId;
    }

    private GroupChatActivity joined(long groupId) throws Exception {
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("EXTRA_ADDRESS", String.valueOf(groupId))).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        latestDialog().findViewById(R.id.registration_dialog_positive).performClick();
        await(() -> "j".equals(memberStatus(groupId, me)));
        await(() -> GroupEntityRepository.getInstance().getStatus(groupId) == GroupChatStatus.ACTIVE);
        return activity;
    }

    @Test
    public void sentMessageReachesTheServerAndTheAnswerComesBackWithItsSenderName() throws Exception {
        long groupId = invitedByBob();
        GroupChatActivity activity = joined(groupId);

        ((EditText) activity.findViewById(R.id.edt_message_content)).setText("Hello band");
        activity.findViewById(R.id.btn_message_send).performClick();
        // This account's message is expected under message type 2, keyed by the group id as a
        // string.
        await(() -> bodies(groupId).contains("Hello band"));

        // Bob's message, sent through the server, must reach the store and the list, and the list
        // must also show his sender name "bob".
        server("sendMessage", new JSONObject().put("id", groupId).put("dn", "bob").put("mb", "Hi Ann"));
        await(() -> bodies(groupId).contains("Hi Ann"));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        await(() -> Screens.visibleTexts(list).contains("Hi Ann"));
        assertTrue(Screens.visibleTexts(list).contains("bob"));
    }

    @Test
    public void sentLocationIsSavedOnItsConfirmation() throws Exception {
        GroupChatActivity activity = joined(invitedByBob());
        // A copy-on-write list, so the listener can add bodies from any thread while `await` reads
        // the list.
        final List<String> saved = new CopyOnWriteArrayList<String>();
        VippieApplication.getMessageStore().addListener(new MessageRepositoryListener() {
            public void onTypeChanged(int kind) {
            }

            public void onMessageChanged(HistoryMessage message) {
                saved.add(message.getBody());
            }
        });
        activity.findViewById(R.id.btn_message_add_att).performClick();
        ((PopupWindow) ReflectionHelpers.getField(activity, "attachmentPopup")).getContentView()
                .findViewById(R.id.messages_attachment_send_locations).performClick();
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
        markers.add(new MapMarker(52.2297, 21.0122, 15));
        // The map result carries one marker at zoom 15f, as "intent_markers" and "intent_zoom".
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_markers", markers).putExtra("intent_zoom", 15f));

        // The expected body is encoded from the same markers and zoom, so the wait matches the
        // exact text the store reports.
        String location = GeoLocationUtils.encodeLocation(GeoLocationUtils.buildLocationArray(markers, 15f));
        await(() -> saved.contains(location));
    }

    private static String bodies(long groupId) {
        StringBuilder text = new StringBuilder();
        // Joins the bodies stored under type 2 for the group, one per line, so callers can check
        // for a text with `contains`.
        for (Object message : VippieApplication.getMessageStore().getMessages(2, String.valueOf(groupId))) {
            text.append(((HistoryMessage) message).getBody()).append('\n');
        }
        return text.toString();
    }

    /** A notification of a type the app does not know is dropped; the next one is stored as usual. */
    @Test
    public void aNotificationOfAnUnknownTypeIsDropped() throws Exception {
        long groupId = invitedByBob();
        // A group notification with the unknown type 'ZZ' and message id 99 is delivered before a
        // subject change.
        PjsipManager.deliverIncomingMessage("sip:bob@groupchat.example", me, "text/plain",
                "~[GC M:'ZZ' GID:" + groupId + " MID:99]");
        server("setGroupSubject", new JSONObject().put("id", groupId).put("dn", "bob").put("gs", "Gig"));
        await(() -> "Gig".equals(GroupEntityRepository.getInstance().getGroup(groupId).getSubject()));
        // After the subject change is applied, exactly two messages are stored for the group, so
        // the 'ZZ' notification added none.
        assertEquals(2, VippieApplication.getMessageStore().getMessages(2, String.valueOf(groupId)).size());
    }

    @Test
    public void leavingRemovesTheMemberAndLocksTheChat() throws Exception {
        long groupId = invitedByBob();
        GroupChatActivity activity = joined(groupId);

        // The action button asks for confirmation; accepting it is expected to set the server
        // status to "l", hide the bottom input bar and close the group locally.
        activity.findViewById(R.id.gc_action_btn_container).performClick();
        latestDialog().findViewById(R.id.registration_dialog_positive).performClick();
        await(() -> "l".equals(memberStatus(groupId, me)));
        await(() -> activity.findViewById(R.id.messages_bottom_bar_container).getVisibility() == View.GONE);
        assertEquals(GroupChatStatus.CLOSED, GroupEntityRepository.getInstance().getStatus(groupId));
    }

    @Test
    public void cancellingThePickerClosesTheScreenWithoutAGroup() throws Exception {
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();

        // Cancelling the picker with no data is expected to finish the screen before any group is
        // made.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
