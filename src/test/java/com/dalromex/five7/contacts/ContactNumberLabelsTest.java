/*
 * Unit tests of ContactNumberLabels over a fixed five-entry contact group, run with a plain
 * Application instead of the app's own class. For the two values 1 and 2 passed as the last
 * argument, they pin down the labels and URIs built, the number of matching entries and the first
 * URI found.
 */
package com.dalromex.five7.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.jalvatra.contacts.ContactGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactNumberLabelsTest {

    /**
     * Each call returns a new group, so the calls within one test do not share entries.
     */
    private static ContactGroup contact() {
        return new ContactGroup() {
            {
                addEntry("sip:4811@sip.example", 1);
                addEntry("4822", 3);
                addEntry("ann@chat.example", 5);
                addEntry("4833", 7);
                addEntry("4844", 6);
            }
        };
    }

    @Test
    public void labelsTheCallableNumbersOnly() {
        ContactNumberLabels labels = new ContactNumberLabels();
        labels.buildLabels(RuntimeEnvironment.getApplication(), contact(), 1);

        // With 1, three of the five entries get labels, in entry order; the SIP entry gets the
        // free-call label, and its URI user is only the part before the @ sign and after the
        // scheme.
        assertEquals(Arrays.asList("Call for free", "Mobile 4822", "Other 4844"), Arrays.asList(labels.getLabels()));
        assertEquals(3, labels.getUris().length);
        assertEquals("4811", labels.getUris()[0].getUser());
        assertEquals(3, ContactNumberLabels.countMatching(contact(), 1));
    }

    @Test
    public void theFirstUriSkipsTheSipEntryAndNothingMatchesWithoutTheCallableBit() {
        // With 1, findFirstUri passes over the SIP entry that heads the labels and returns the
        // second entry.
        assertEquals("4822", ContactNumberLabels.findFirstUri(contact(), 1).getNumber());
        // With 2, nothing matches, so findFirstUri gives null and the label array is empty.
        assertNull(ContactNumberLabels.findFirstUri(contact(), 2));

        ContactNumberLabels labels = new ContactNumberLabels();
        labels.buildLabels(RuntimeEnvironment.getApplication(), contact(), 2);
        assertEquals(0, labels.getLabels().length);
        assertEquals(0, ContactNumberLabels.countMatching(contact(), 2));
    }
}
