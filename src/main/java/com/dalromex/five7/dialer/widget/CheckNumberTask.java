/*
 * Confirms a searched number on the dialpad thread unless the dialpad has moved on since.
 */
package com.dalromex.five7.dialer.widget;

import com.jalvatra.util.Logger;

class CheckNumberTask implements Runnable {
    final DialpadSearchListener parent;
    final String number;

    CheckNumberTask(DialpadSearchListener parent, String number) {
        this.parent = parent;
        this.number = number;
    }

    @Override
    public void run() {
        // Only digits and dots of the number are compared, e.g. "+1 (555) 01" becomes "155501"; a
        // mismatch means the result is stale.
        boolean isOldTask = !parent.dialpad.getPreparedDialpadNumber().equals(number.replaceAll("[^\\d.]", ""));

        if (isOldTask) {
            Logger.debug("Dialpad: Old check vippie user, blocked");
        } else {
            parent.dialpad.setTextToDialpad("");
            parent.dialpad.searchBar.showNumber(number);
            parent.dialpad.onNumberConfirmed(number);
        }
    }
}
