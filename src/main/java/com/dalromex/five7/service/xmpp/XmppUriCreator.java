/*
 * Parcel factory for XmppUri, reached through XmppUri.CREATOR. createFromParcel rebuilds a uri
 * through XmppUri's Parcel constructor. newArray returns a typed array whose slots start null.
 */
package com.dalromex.five7.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates XmppUri object instances using Parcelable values source.
 */
final class XmppUriCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createUri(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newUriArray(size);
    }

    public XmppUri[] newUriArray(int size)
    {
        return new XmppUri[size];
    }

    public XmppUri createUri(Parcel source)
    {
        return new XmppUri(source);
    }
}
