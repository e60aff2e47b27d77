/*
 * Drives the calls log tab end to end. With the call-log table emptied, the phone contacts
 * installed and the engine signed in, it places an outgoing call and hangs it up, then receives an
 * incoming call sent as a broadcast and rejects it. It then checks the list order, the empty view,
 * the contact name shown for the caller, calling back from a row, opening the matching contact
 * with a long press, and deleting a row. Engine state changes are awaited with a 5000 ms limit,
 * and the list update after a delete is run by idling the main looper.
 */
package com.dalromex.five7.callslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactInfoActivity;
import com.dalromex.five7.contacts.PhoneContacts;
import com.dalromex.five7.sip.Sip;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.sip.CallsManager;
import com.jalvatra.sip.SipUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 8: calls through the engine stand-in land in the Calls log tab, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsLogTest {
    private Application app;

    @Before
    public void registeredWithAnEmptyLog() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Rows left by other tests are removed, so the counts below start at 0.
        DatabaseHelper.getDatabase().delete("calllog", null, null);
        PhoneContacts.install();
        Sip.signIn("eve");
    }

    @Test
    public void finishedAndMissedCallsShowNewestFirstAndCanBeCalledOpenedAndDeleted() throws Exception {
        // The tab is built before any call, so the asserts also show that the open list refreshes
        // when calls end.
        CallsLogActivity tab = Robolectric.buildActivity(CallsLogActivity.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.calls_log_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.calls_log_empty).getVisibility());

        final CallsManager calls = VippieApplication.getSipManager().getCallsManager();
        VippieApplication.placeCallWithMode(app, SipUri.create("48601555666", "", "", ""), 1);
        // The call is awaited until it is established before the hangup; the entry is later
        // expected as OUTGOING.
        await(() -> calls.getCalls().length == 1 && calls.getCalls()[0].isEstablished());
        calls.hangup(calls.getCalls()[0]);
        await(() -> calls.getCalls().length == 0);
        // The broadcast carries call id 7 and a SIP URI whose user part is the first contact's
        // mobile number with its spaces dropped, which is why the missed row later shows that
        // contact's name.
        app.sendBroadcast(new Intent("com.dalromex.five7.INCOMING_CALL").setPackage(app.getPackageName())
                .putExtra("EXTRA_CALL_ID", 7).putExtra("EXTRA_URI", "sip:+48600100200@sip.example")
                .putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", false));
        await(() -> calls.getCalls().length == 1);
        // This call is rejected without being answered, and its entry is expected as MISSED.
        calls.reject(calls.getCalls()[0]);
        await(() -> calls.getCalls().length == 0);

        // Two rows, newest first: the missed incoming call at index 0 and the outgoing call at
        // index 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.calls_log_empty).getVisibility());
        assertEquals(CallLogEntry.MISSED, ((CallLogEntry) list.getAdapter().getItem(0)).getType());
        assertEquals(CallLogEntry.OUTGOING, ((CallLogEntry) list.getAdapter().getItem(1)).getType());
        View missed = list.getAdapter().getView(0, null, list);
        assertEquals("Ann Smith", ((TextView) missed.findViewById(R.id.call_log_name)).getText().toString());
        assertTrue(((TextView) missed.findViewById(R.id.call_log_date)).getText().length() > 0);

        // Clicking position 1, the outgoing row, calls its number again; the new call's user part
        // is the dialled digits.
        list.performItemClick(null, 1, 1);
        await(() -> calls.getCalls().length == 1);
        assertEquals("48601555666", calls.getCalls()[0].getUri().getUser());

        // A long press on the missed row opens the details of contact 1, whose number matched the
        // caller.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, missed, 0, 0));
        Intent contact = shadowOf(tab).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(1L, contact.getLongExtra("EXTRA_CONTACT_ID", -1));

        missed.findViewById(R.id.call_log_delete).performClick();
        // Idling the main looper runs queued main-thread work, so the list reflects the delete
        // before it is counted.
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(CallLogEntry.OUTGOING, ((CallLogEntry) list.getAdapter().getItem(0)).getType());
    }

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
