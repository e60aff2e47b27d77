/*
 * Robolectric tests of the contacts screens over the test contacts provider. They cover the
 * contacts tab's list and its filter, and the row popup for contacts whose numbers belong to app
 * accounts. They also cover the details screen with its calls and numbers, the pick modes for a
 * plain result, a transfer and a share, and a share that waits for SIP registration. Each test
 * reinstalls the three provider contacts first, so a contact added by one test is gone in the
 * next. Results from the backend or the SIP engine are awaited with a 5000 ms limit, and
 * main-thread work is run by idling the main looper.
 */
package com.dalromex.five7.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.Backend;
import com.dalromex.five7.messages.MessagesActivity;
import com.dalromex.five7.sip.Sip;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.ShareActionHelper;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Job 7: the Contacts tab over the phone's contacts, the details screen and the number picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private Application app;

    @Before
    public void phoneContacts() {
        app = RuntimeEnvironment.getApplication();
        PhoneContacts.install();
    }

    @Test
    public void contactsFromThePhoneShowAndFilterByNameT9AndNumber() {
        ContactsActivity tab = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ContactsList list = (ContactsList) tab.findViewById(R.id.contacts_list_view);
        EditText filter = (EditText) tab.findViewById(R.id.contacts_filter);
        // The three contacts appear in the provider's row order, with the first contact's two
        // numbers folded into one entry.
        assertEquals(names("Ann Smith", "Bob Jones", "Carl"), names(list.getList()));

        // Letters match name text: "bo" keeps only the second contact.
        filter.setText("bo");
        assertEquals(names("Bob Jones"), names(list.getList()));
        // Digits also match by keypad letters: 2 is on the ABC key and 6 on the MNO key, so 266
        // spells the first contact's given name.
        filter.setText("266");
        assertEquals(names("Ann Smith"), names(list.getList()));
        // A digit prefix matches a number stored with spaces and a plus: 48601 is the start of the
        // second contact's number once those are dropped.
        filter.setText("48601");
        assertEquals(names("Bob Jones"), names(list.getList()));

        // With no match, the invite view shows; a leading space before the same text still matches
        // nothing.
        filter.setText("zz");
        assertEquals(0, list.getList().getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.contacts_invite).getVisibility());
        filter.setText(" zz");
        assertEquals(0, list.getList().getAdapter().getCount());

        // Whitespace alone counts as no filter: all three contacts return and the invite view
        // hides again.
        filter.setText("  ");
        assertEquals(3, list.getList().getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.contacts_invite).getVisibility());
        list.setMessage(0);
        assertEquals(View.GONE, list.findViewById(R.id.contacts_message).getVisibility());

        // The filter must keep working after the list view is removed from its parent and added
        // back.
        ViewGroup parent = (ViewGroup) list.getParent();
        parent.removeView(list);
        parent.addView(list);
        filter.setText("bo");
        assertEquals(names("Bob Jones"), names(list.getList()));
        filter.setText("");

        // Position 1 is the second contact, so the details screen gets contact id 2.
        list.getList().performItemClick(null, 1, 0);
        Intent details = shadowOf(tab).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2L, details.getLongExtra("EXTRA_CONTACT_ID", -1));
    }

    @Test
    public void aVippieContactsRowPopupOpensAFreeChat() throws Exception {
        // Gives the backend a profile that maps the second contact's number to an account login;
        // after sign-in, the engine is awaited until it reports that number as an app number.
        Backend.post("profile.ashx", "l", "bob", "d", new JSONObject().put("pn", "48601555666").toString());
        VippieNumbers sip = VippieApplication.getSipManager().getVippieNumbers();
        Sip.signIn("ann");
        await(() -> sip.isVippieNumber("48601555666"));
        ContactsActivity tab = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = ((ContactsList) tab.findViewById(R.id.contacts_list_view)).getList();
        // The actions button on row 1 shows only once the number lookup has reached the list,
        // hence the wait.
        await(() -> list.getChildAt(1).findViewById(R.id.contacts_actions).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.contacts_actions).performClick();
        PopupWindow actions = shadowOf(app).getLatestPopupWindow();
        assertTrue(actions.isShowing());

        // Choosing chat closes the popup and starts the messages screen.
        actions.getContentView().findViewById(R.id.contact_actions_sms).performClick();
        assertFalse(actions.isShowing());
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());

        // The call is made only after the server for that login resolves; it goes to the login,
        // not to the phone number, and an outgoing-call screen is started.
        await(() -> SipServersManager.resolveServer("bob").length() > 0);
        list.getChildAt(1).findViewById(R.id.contacts_actions).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.contact_actions_call).performClick();
        await(() -> VippieApplication.getSipManager().getCallsManager().getCalls().length == 1);
        assertEquals("bob", VippieApplication.getSipManager().getCallsManager().getCalls()[0].getUri().getUser());
        assertEquals("com.dalromex.five7.ACTION_SIP_OUTGOING_CALL", Screens.nextStarted().getAction());

        // A fourth contact is appended to the provider rows and a change is notified on the
        // contacts URI; without a restart, the list must show it and its actions once its number
        // is known to the backend.
        Backend.post("profile.ashx", "l", "dan", "d", new JSONObject().put("pn", "48602777888").toString());
        PhoneContacts.rows.add(PhoneContacts.phone(4, "Dan Brown", "+48 602 777 888", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        await(() -> list.getChildCount() == 4 && list.getChildAt(3).findViewById(R.id.contacts_actions).getVisibility() == View.VISIBLE);
        assertEquals("Dan Brown", ((ListEntry) list.getAdapter().getItem(3)).getName());
    }

    @Test
    public void detailsListTheCallsAndNumbersAndCallingOnePlacesTheCallAndTheRateShows() throws Exception {
        // Only one call, a missed one from the first contact's mobile number, is logged, so the
        // details calls list starts with one row.
        DatabaseHelper.getDatabase().delete("calllog", null, null);
        VippieApplication.getCallsLog().addCall(SipUri.create("+48600100200", "", "", ""), CallLogEntry.MISSED, 0, new Date());
        Intent intent = new Intent(app, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", 1L);
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        // Runs queued main-thread work, so the calls list is filled before it is counted.
        idle();
        ListView calls = (ListView) info.findViewById(R.id.contact_info_incoming);
        assertEquals(1, calls.getAdapter().getCount());
        calls.getAdapter().getView(0, null, calls).findViewById(R.id.call_log_delete).performClick();
        idle();
        assertEquals(0, calls.getAdapter().getCount());
        // With no calls left, the calls label hides as well.
        assertEquals(View.GONE, info.findViewById(R.id.contact_info_calls_label).getVisibility());

        ListView numbers = (ListView) info.findViewById(R.id.contact_info_numbers);
        assertEquals("Ann Smith", ((TextView) info.findViewById(R.id.contact_info_name)).getText().toString());
        // The first contact has two numbers, and the mobile one is listed first.
        assertEquals(2, numbers.getAdapter().getCount());
        View row = numbers.getAdapter().getView(0, null, numbers);
        assertEquals("+48600100200", ((TextView) row.findViewById(R.id.contacts_info_numbers_number)).getText().toString());

        // With sign-in reset, the call attempt fails: a toast with the default registration error
        // shows and no call is placed.
        SignedIn.fresh();
        row.findViewById(R.id.contact_int_call).performClick();
        idle();
        assertEquals(app.getString(R.string.regstate_default_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, VippieApplication.getSipManager().getCallsManager().getCalls().length);

        Sip.signIn("ann");
        row.findViewById(R.id.contact_int_call).performClick();
        await(() -> VippieApplication.getSipManager().getCallsManager().getCalls().length == 1);
        // The internal-call button dials the number with an "int" prefix in place of the plus, so
        // +48600100200 becomes int48600100200.
        assertEquals("int48600100200", VippieApplication.getSipManager().getCallsManager().getCalls()[0].getUri().getUser());
        // The activity that the call started is taken off first, so the next nextStarted returns
        // the chat screen.
        Screens.nextStarted();
        row.findViewById(R.id.contact_int_sms).performClick();
        Intent sms = Screens.nextStarted();
        assertEquals(MessagesActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("int48600100200", sms.getStringExtra("EXTRA_LOGIN"));
        // Opening the chat leaves the ongoing call in place.
        assertEquals(1, VippieApplication.getSipManager().getCallsManager().getCalls().length);

        // The rate is awaited until it reaches the row; once shown, the rate field is visible and
        // the check button is gone.
        row.findViewById(R.id.call_checkrate_check).performClick();
        await(() -> "$0.02".equals(((TextView) numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.call_rate)).getText().toString()));
        View rated = numbers.getAdapter().getView(0, null, numbers);
        assertEquals(View.VISIBLE, rated.findViewById(R.id.call_rate).getVisibility());
        assertEquals(View.GONE, rated.findViewById(R.id.call_checkrate_check).getVisibility());
    }

    @Test
    public void pickerReturnsTheChosenNumber() {
        Intent intent = new Intent(app, ContactsActivity.class);
        // The pick mode is written into the intent before the activity is built from it.
        ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER, intent);
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = ((ContactsList) picker.findViewById(R.id.contacts_list_view)).getList();

        // The second contact has a single number, so the pick returns it at once with RESULT_OK;
        // the result keeps the plus and drops the spaces.
        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getParcelableExtra("uri");
        assertEquals("+48601555666", picked.getNumber());

        // The first contact has two numbers, so a choice dialog appears; item 1 is the work
        // number.
        picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ((ContactsList) picker.findViewById(R.id.contacts_list_view)).getList().performItemClick(null, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(choice);
        shadowOf(choice).clickOnItem(1);
        picked = shadowOf(picker).getResultIntent().getParcelableExtra("uri");
        assertEquals("+4822100200", picked.getNumber());
    }

    @Test
    public void transferPopupHandsThePickToTheDetailsScreenWithTheResultForwarded() {
        Intent intent = new Intent(app, ContactsActivityPopup.class);
        ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER_FOR_TRANSFER, intent);
        // In transfer mode the popup shows a dialpad button.
        ContactsActivityPopup popup = Robolectric.buildActivity(ContactsActivityPopup.class, intent).setup().get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.dialpad_btn).getVisibility());

        ((ContactsList) popup.findViewById(R.id.contacts_list_view)).getList().performItemClick(null, 1, 0);
        // Picking hands over to the details screen, passing the same pick mode and
        // FLAG_ACTIVITY_FORWARD_RESULT so its result goes to this popup's caller, and the popup
        // finishes.
        Intent details = shadowOf(popup).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(PickMode.PICK_PHONE_NUMBER_FOR_TRANSFER, PickMode.readFrom(details));
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(ContactsActivityPopup.class, intent).setup().get();
        // Back finishes the popup without a pick.
        popup.findViewById(R.id.back_btn).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aPictureSharedThroughThePickerAndTheDetailsReachesTheChat() {
        // The number-to-login map inside VippieNumbers is filled directly through reflection, so
        // no backend lookup is needed; the finally block removes the entry so later tests do not
        // see it.
        Map<String, String> logins = ReflectionHelpers.getField(VippieNumbers.getInstance(app), "mapping");
        logins.put("48601555666", "bob");
        try {
            android.net.Uri picture = android.net.Uri.parse("content://media/external/images/7");
            Intent intent = new Intent(app, ContactsActivityPopup.class).setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_STREAM, picture);
            ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER_FOR_SHARE, intent);
            ContactsActivityPopup popup = Robolectric.buildActivity(ContactsActivityPopup.class, intent).setup().get();
            ((ContactsList) popup.findViewById(R.id.contacts_list_view)).getList().performItemClick(null, 1, 0);

            ContactInfoActivity info = (ContactInfoActivity) Screens.start(shadowOf(popup).getNextStartedActivity());
            ListView numbers = (ListView) info.findViewById(R.id.contact_info_numbers);
            // The share button on the first number row forwards ACTION_SEND and the same stream
            // URI to the chat screen.
            numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.vippie_share_image).performClick();
            Intent chat = shadowOf(info).getNextStartedActivity();
            assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(Intent.ACTION_SEND, chat.getAction());
            assertEquals(picture, chat.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            logins.remove("48601555666");
        }
    }

    @Test
    public void aShareWaitingForRegistrationGoesOnOnceRegistered() throws Exception {
        Sip.signIn("alice");
        // A 403 registration-state broadcast is expected to make the manager report that it is not
        // registered.
        app.sendBroadcast(new Intent("com.dalromex.five7.REGSTATE_CHANGED").putExtra("EXTRA_REGSTATE", 403)
                .putExtra("EXTRA_REGSTATE_INFO", "Forbidden"));
        await(() -> !VippieApplication.getSipManager().isRegistered());
        final boolean[] ready = new boolean[1];
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is given a callback that sets ready; while unregistered it must not run, even
        // after the main looper idles.
        new ShareActionHelper(screen, () -> ready[0] = true).handleShareIntent(new Intent(Intent.ACTION_SEND));
        idle();
        assertFalse(ready[0]);

        // Registering again lets the waiting share go on, and the callback runs.
        VippieApplication.registerSip();
        await(() -> ready[0]);
    }

    /**
     * Builds an expected list from literal names, to compare with the names read from the adapter.
     */
    private static List<String> names(String... names) {
        List<String> result = new ArrayList<String>();
        for (String name : names) {
            result.add(name);
        }
        return result;
    }

    /**
     * Casts each adapter item to ListEntry, so it fits only list views whose adapters hold
     * ListEntry items.
     */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            result.add(((ListEntry) adapter.getItem(i)).getName());
        }
        return result;
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test with a message if the condition is not met within 5000 ms.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        assertTrue("condition not met in time", Screens.waitFor(condition, 5000));
    }
}
