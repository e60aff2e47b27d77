/*
 * Holds a named contact with an id and an ordered list of ContactEntry items, plus an index that
 * picks one of them. Entries arrive through the constructors, through addEntry, which skips
 * duplicates while locked on the list, and through setPrimaryUri, which updates or prepends the
 * type 1 entry. getSelectedEntry reads the list by that index, and groups compare and hash by id
 * alone.
 */
package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactGroup
{
    private Object data;

    private int selectedIndex = 0;

    protected List<ContactEntry> entries = new ArrayList<ContactEntry>(6);

    protected String name = "";

    protected long id;

    protected ContactGroup()
    {
        this.id = -1;
    }

    public ContactGroup(final String uri, final String name)
    {
        // Type -1 falls to the default branch of ContactEntry.createUri, so the text is parsed as
        // a SIP URI, and ContactEntry.isAvailable counts the entry as available.
        this.entries.add(new ContactEntry(uri, -1));
        this.name = name;
        this.id = -1;
    }

    public String getName()
    {
        return name;
    }

    public int getEntryCount()
    {
        return entries.size();
    }

    public List<ContactEntry> getEntries()
    {
        return entries;
    }

    public long getId()
    {
        return id;
    }

    public Object getData()
    {
        return data;
    }

    public void setSelectedIndex(final int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public ContactEntry getSelectedEntry()
    {
        // setSelectedIndex accepts any int, so an index outside the list yields null here, e.g. 2
        // with two entries, or -1.
        if (selectedIndex >= 0 && selectedIndex < entries.size())
            return entries.get(selectedIndex);

        return null;
    }

    protected void addEntry(final String value, final int type)
    {
        final ContactEntry entry = new ContactEntry(value, type);

        synchronized (this.entries) {
            // contains uses ContactEntry.equals, which needs both type and URI to match, so the
            // same address under two types is kept twice.
            if (!this.entries.contains(entry))
                this.entries.add(entry);
        }
    }

    public void setPrimaryUri(final SipUri uri)
    {
        // Replaces the uri of the existing type 1 entry, otherwise inserts a new one first
        for (final Iterator<ContactEntry> iterator = this.entries.iterator(); iterator.hasNext(); ) {
            final ContactEntry existingEntry = iterator.next();

            if (existingEntry.type == 1) {
                existingEntry.uri = uri;
                return;
            }
        }
        final ContactEntry entry = new ContactEntry(uri, 1);
        // Inserting at position 0 shifts the other entries by one, and selectedIndex is not
        // adjusted, so it may then name a different entry.
        this.entries.add(0, entry);
    }

    @Override
    public String toString()
    {
        return String.format("id: %d name: %s", id, getName());
    }

    public boolean equals(final Object obj)
    {
        if (!(obj instanceof ContactGroup))
            return false;

        return obj == this || ((ContactGroup) obj).id == id;
    }

    public int hashCode()
    {
        return (int) id;
    }
}
