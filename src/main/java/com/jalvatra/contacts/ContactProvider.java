package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dalromex.five7.util.BitmapOptions;

public interface ContactProvider
{
    /**
     * Obtains contact intent according to underlying contact data.
     *
     * @param contact source
     * @return obtained intent
     */
    public Intent getContactIntent(final ContactGroup contact);

    /**
     * Obtains photo for contact.
     */
    public Bitmap getContactPhoto(ContactGroup contact, BitmapOptions options);

    /**
     * Obtains photo for entry.
     */
    public Bitmap getEntryPhoto(ContactEntry entry, BitmapOptions options);

    /**
     * Finds contact for the provided id.
     */
    ContactGroup findContactById(final long id, final boolean create);

    /**
     * Finds contact for the provided URI.
     */
    ContactGroup findContactByUri(final String uri, final boolean create);

    /**
     * Adds listener for contact events.
     *
     * @param listener listener to add
     */
    void addListener(final ContactListener listener);

    /**
     * Removes listener for contact events.
     *
     * @param listener listener to remove
     */
    void removeListener(final ContactListener listener);

    /**
     * Removes specified contact group.
     *
     * @param contact group
     * @return <code>true</code> if contact successfully removed
     */
    boolean removeContact(final ContactGroup contact);

    /**
     * Creates intent for contact creation.
     *
     * @return intent for adding new contact
     */
    Intent createNewContactIntent();

    /**
     * Creates intent for adding new item to contact.
     *
     * @return intent for add to contact
     */
    Intent createPickContactIntent();

    /**
     * Provides display name associated with a specified URI.
     */
    String getDisplayName(final String uri);

    /**
     * Provides self contact.
     */
    ContactGroup getSelfContact();

    /**
     * Checks if specified uri exists in contact list.
     */
    boolean containsContact(final String uri);

    /**
     * Snapshot of every known group; may be empty.
     */
    ContactGroup[] getAllContacts();
}
