/*
 * Checks the XMPP contact screen in its two modes under Robolectric. In the edit mode the intent
 * carries a request code and a JID extra: the address field is prefilled, and the left button
 * finishes with RESULT_OK and a parcelable contact built from the typed name and that JID. In the
 * view mode the intent carries a whole contact: its name is shown, the edit area is hidden, and
 * the same button returns no contact.
 */
package com.dalromex.five7.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.service.xmpp.XmppContact;
import com.dalromex.five7.service.xmpp.XmppUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 18: an XMPP contact edited (request 101) or only viewed (103).
 */
@RunWith(RobolectricTestRunner.class)
public class XmppContactTest {

    @Test
    public void editReturnsTheContactAndViewReturnsNone() {
        // Edit case: the intent gets a request code through putRequestCode and a bare JID, and no
        // contact extra, because the activity is built directly rather than started for a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmppContactActivity.class);
        XmppContactActivity.putRequestCode(intent, 101);
        intent.putExtra("jid", "ann@chat.example");
        XmppContactActivity edit = Robolectric.buildActivity(XmppContactActivity.class, intent).setup().get();
        assertEquals("ann@chat.example", ((EditText) edit.findViewById(R.id.jid_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.name_edt)).setText("Ann");

        // In the edit mode the left button confirms. The result contact must pair the name typed
        // into name_edt with the JID from the intent, not with anything typed into jid_edt.
        edit.findViewById(R.id.btn_left).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        XmppContact contact = shadowOf(edit).getResultIntent().getParcelableExtra("contact");
        assertEquals("Ann", contact.getName());
        assertEquals("ann@chat.example", contact.getUri().getAddress());

        // View case: the intent holds a ready-made contact and no request code.
        Intent view = new Intent(RuntimeEnvironment.getApplication(), XmppContactActivity.class)
                .putExtra("contact", new XmppContact(XmppUri.parse("bob@chat.example"), "Bob"));
        XmppContactActivity shown = Robolectric.buildActivity(XmppContactActivity.class, view).setup().get();
        assertEquals("Bob", ((TextView) shown.findViewById(R.id.contact_info_name)).getText().toString());
        // contact_info_edit is GONE in this mode, and the left button's result intent then carries
        // no contact extra.
        assertEquals(View.GONE, shown.findViewById(R.id.contact_info_edit).getVisibility());
        shown.findViewById(R.id.btn_left).performClick();
        assertNull(shadowOf(shown).getResultIntent().getParcelableExtra("contact"));
    }
}
