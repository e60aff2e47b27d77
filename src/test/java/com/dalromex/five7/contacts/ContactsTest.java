package com.dalromex.five7.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
        assertEquals(names("Ann Smith", "Bob Jones", "Carl"), names(list.getList()));

        filter.setText("bo");
        assertEquals(names("Bob Jones"), names(list.getList()));
        filter.setText("266");
        assertEquals(names("Ann Smith"), names(list.getList()));
        filter.setText("48601");
        assertEquals(names("Bob Jones"), names(list.getList()));

        filter.setText("zz");
        assertEquals(0, list.getList().getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.contacts_invite).getVisibility());

        filter.setText("  ");
        assertEquals(3, list.getList().getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.contacts_invite).getVisibility());

        list.getList().performItemClick(null, 1, 0);
        Intent details = shadowOf(tab).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2L, details.getLongExtra("EXTRA_CONTACT_ID", -1));
    }

    @Test
    public void detailsListTheCallsAndNumbersAndCallingOnePlacesTheCall() throws Exception {
        DatabaseHelper.getDatabase().delete("calllog", null, null);
        VippieApplication.getCallsLog().addCall(SipUri.create("+48600100200", "", "", ""), CallLogEntry.MISSED, 0, new Date());
        Intent intent = new Intent(app, ContactInfoActivity.class).putExtra("EXTRA_CONTACT_ID", 1L);
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        idle();
        ListView calls = (ListView) info.findViewById(R.id.contact_info_incoming);
        assertEquals(1, calls.getAdapter().getCount());
        calls.getAdapter().getView(0, null, calls).findViewById(R.id.call_log_delete).performClick();
        idle();
        assertEquals(0, calls.getAdapter().getCount());
        assertEquals(View.GONE, info.findViewById(R.id.contact_info_calls_label).getVisibility());

        ListView numbers = (ListView) info.findViewById(R.id.contact_info_numbers);
        assertEquals("Ann Smith", ((TextView) info.findViewById(R.id.contact_info_name)).getText().toString());
        assertEquals(2, numbers.getAdapter().getCount());
        View row = numbers.getAdapter().getView(0, null, numbers);
        assertEquals("+48600100200", ((TextView) row.findViewById(R.id.contacts_info_numbers_number)).getText().toString());

        row.findViewById(R.id.contact_int_call).performClick();
        idle();
        assertEquals(app.getString(R.string.regstate_default_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, VippieApplication.getSipManager().getCallsManager().getCalls().length);

        VippieApplication.getSettings().setLogin("ann" + System.nanoTime());
        VippieApplication.getSettings().setPassword("secret1");
        VippieApplication.registerSip();
        await(() -> VippieApplication.getSipManager().isRegistered());
        row.findViewById(R.id.contact_int_call).performClick();
        idle();
        assertEquals("int48600100200", VippieApplication.getSipManager().getCallsManager().getCalls()[0].getUri().getUser());
    }

    @Test
    public void pickerReturnsTheChosenNumber() {
        Intent intent = new Intent(app, ContactsActivity.class);
        ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER, intent);
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ListView list = ((ContactsList) picker.findViewById(R.id.contacts_list_view)).getList();

        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getParcelableExtra("uri");
        assertEquals("+48601555666", picked.getNumber());

        picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ((ContactsList) picker.findViewById(R.id.contacts_list_view)).getList().performItemClick(null, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(choice);
        shadowOf(choice).clickOnItem(1);
        picked = shadowOf(picker).getResultIntent().getParcelableExtra("uri");
        assertEquals("+4822100200", picked.getNumber());
    }

    private static List<String> names(String... names) {
        List<String> result = new ArrayList<String>();
        for (String name : names) {
            result.add(name);
        }
        return result;
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            result.add(((ListEntry) adapter.getItem(i)).getName());
        }
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
