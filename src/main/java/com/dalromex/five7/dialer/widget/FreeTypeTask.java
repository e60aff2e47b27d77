/*
 * Marks a search result as a free-call number, activating search on the host and writing a
 * localised message into the dialpad.
 */
package com.dalromex.five7.dialer.widget;

import com.dalromex.five7.R;
import com.dalromex.five7.features.search.SearchResult;
import com.jalvatra.util.Logger;

class FreeTypeTask implements Runnable {
    
    final DialpadSearchListener parent;
    final SearchResult result;

    FreeTypeTask(DialpadSearchListener parent, SearchResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        // Unlike the number check, the result's number must equal the prepared dialpad number
        // exactly, with no character filtering, or the task is discarded.
        boolean isOldTask = !parent.dialpad.getPreparedDialpadNumber().equals(result.getNumber());

        if (isOldTask) {
            Logger.debug("Dialpad: Old chec vippie user, blocked");
        } else {
            if (parent.dialpad.callbacks != null) {
                parent.dialpad.callbacks.setSearchActive(true);
            }

            String message = parent.dialpad.getResources().getString(R.string.phone_type_free);

            parent.dialpad.setTextToDialpad(message);
        }
    }
}
