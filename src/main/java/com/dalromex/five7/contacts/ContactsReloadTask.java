package com.dalromex.five7.contacts;

/**
 * Re-reads the list on the UI thread after the contacts changed.
 */
class ContactsReloadTask implements Runnable {
    final ContactsActivity activity;

    ContactsReloadTask(ContactsActivity activity) {
        this.activity = activity;
    }

    /**
     * Holds the activity strongly, so a pending post keeps it alive until it runs.
     */
    public void run() {
        activity.reloadContacts();
    }
}
