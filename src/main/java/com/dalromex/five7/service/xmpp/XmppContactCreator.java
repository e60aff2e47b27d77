/*
 * Parcel factory for XmppContact, reached through XmppContact.CREATOR. createFromParcel rebuilds
 * one contact through the Parcel constructor. newArray returns a typed XmppContact array whose
 * slots all start null.
 */
package com.dalromex.five7.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates XmppContact object instances using Parcelable values source.
 */
final class XmppContactCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createContact(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newContactArray(size);
    }

    public XmppContact[] newContactArray(int size)
    {
        return new XmppContact[size];
    }

    public XmppContact createContact(Parcel source)
    {
        return new XmppContact(source);
    }
}
