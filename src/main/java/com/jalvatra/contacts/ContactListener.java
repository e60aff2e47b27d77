package com.jalvatra.contacts;

/** Hears changes of the contact list. */
public interface ContactListener
{
    /**
     * Carries no details, so listeners read the contacts again to learn what changed.
     */
    void onContactsChanged();
}
