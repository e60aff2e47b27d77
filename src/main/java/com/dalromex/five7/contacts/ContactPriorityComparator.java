/*
 * Orders contact entries for ContactNumbersAdapter by whether their normalized numbers are Vippie
 * numbers, looking each one up through the application's SIP manager on every comparison.
 */
package com.dalromex.five7.contacts;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.contacts.ContactEntry;

import java.util.Comparator;

/**
 * Puts Vippie numbers first; two Vippie numbers, or two other numbers, compare equal, so the
 * sort keeps their order.
 */
class ContactPriorityComparator implements Comparator {

    public int compare(Object first, Object second) {
        return compareEntries((ContactEntry) first, (ContactEntry) second);
    }

    /**
     * Both numbers are normalized first. A Vippie first entry gives -1 unless the second is also
     * Vippie, and a Vippie second entry alone gives 1. Example: Vippie against non-Vippie returns
     * -1, so the Vippie entry sorts earlier.
     */
    public int compareEntries(ContactEntry c1, ContactEntry c2) {
        String number1 = VippieNumbers.normalizeNumber(c1.getUri().getNumber());
        String number2 = VippieNumbers.normalizeNumber(c2.getUri().getNumber());

        if (VippieApplication.getSipManager().getVippieNumbers().isVippieNumber(number1)) {
            return VippieApplication.getSipManager().getVippieNumbers().isVippieNumber(number2) ? 0 : -1;
        }

        if (VippieApplication.getSipManager().getVippieNumbers().isVippieNumber(number2)) {
            return 1;
        }
        return 0;
    }
}
