/*
 * Parcelable contact record whose identity is its XmppUri alone. equals and hashCode compare only
 * the uri, so two contacts with the same uri but different id, name or status are equal and count
 * as duplicates in sets and maps. The shorter constructors chain down to the four-argument one,
 * which fills in id -1 and an empty status and throws NullPointerException for a null uri.
 * writeToParcel and the Parcel constructor must use the same field order: id, uri, name, status.
 */
package com.dalromex.five7.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact data bean.
 */
public class XmppContact implements Parcelable, Cloneable
{
    private long contactId;
    private XmppUri uri;
    private String name;
    private String status;

    public XmppContact(XmppUri uri, String name)
    {
        this(-1, uri, name);
    }

    public XmppContact(long contactId, XmppUri uri, String name)
    {
        this(contactId, uri, name, "");
    }

    public XmppContact(long contactId, XmppUri uri, String name, String status)
    {
        if (uri == null) {
            throw new NullPointerException();
        }

        this.contactId = contactId;
        this.uri = uri;
        this.name = name;
        this.status = status;
    }

    /**
     * Reads the fields in the order writeToParcel writes them and hands the uri bytes to XmppUri's
     * own Parcel constructor.
     */
    public XmppContact(Parcel source)
    {
        this.contactId = source.readLong();
        this.uri = new XmppUri(source);
        this.name = source.readString();
        this.status = source.readString();
    }

    public XmppUri getUri()
    {
        return uri;
    }

    public String getName()
    {
        return name;
    }

    public String getStatus()
    {
        return status;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean result = false;
        if (object != null) {
            if (object instanceof XmppContact) {
                if (object == this) {
                    result = true;
                } else {
                    result = uri.equals(((XmppContact) object).uri);
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        return uri.hashCode();
    }

    @Override
    public String toString()
    {
        return String.format("jid: %s name: %s", uri, name);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(contactId);
        uri.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(status);
    }

    public static final Parcelable.Creator CREATOR = new XmppContactCreator();
}
