package com.dalromex.five7.contacts;

import com.dalromex.five7.features.contacts.ContactInfo;

/**
 * Shows a rate that came back from the rate service on the UI thread.
 */
class RateResultTask implements Runnable {
    final ContactInfoActivity activity;
    /**
     * Fixed when posted, so run shows this rate even if a newer one has arrived since.
     */
    final ContactInfo info;

    RateResultTask(ContactInfoActivity activity, ContactInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void run() {
        activity.showRate(info);
    }
}
