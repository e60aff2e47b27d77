/*
 * Contact group with setters for its id and name, plus a lookup of the first entry of type 6 that
 * reports whether such an entry exists and what its address is.
 */
package com.dalromex.five7.contacts;

import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;

public class ContactRecord extends ContactGroup
{

    public void setContactId(long id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        // A null name is ignored, and the previous name is kept.
        if (name != null) { this.name = name; }
    }

    public static void applyNameAndType(ContactRecord contact, String name, int type)
    {
        contact.addEntry(name, type);
    }

    public boolean hasPhone()
    {

        for (ContactEntry entry : entries)
        {
            if (entry.getType() == 6)
            {
                return true;
            }
        }
        return false;
    }

    public String getPhone()
    {
        // Entries are scanned in list order, and the first type-6 match wins; with none, the
        // result is an empty string rather than null.
        for (ContactEntry entry : entries)
        {
            if (entry.getType() == 6)
            {
                return entry.getUri().getAddress();
            }
        }
        return "";
    }

}
