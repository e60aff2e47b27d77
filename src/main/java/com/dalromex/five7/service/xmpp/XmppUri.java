package com.dalromex.five7.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * XMPP contact URI bean.
 */
public class XmppUri extends Uri
{
    protected XmppUri()
    {
        super();
    }

    protected XmppUri(Parcel source)
    {
        super(source);
    }

    /**
     * Reuses an instance from Uri.obtain when one is available, otherwise allocates a new one.
     */
    private static XmppUri obtainInstance()
    {
        XmppUri result = (XmppUri) Uri.obtain(XmppUri.class);
        return (result == null) ? new XmppUri() : result;
    }

    @Override
    public String getScheme()
    {
        return "xmpp";
    }

    /**
     * Parses source string and returns an XmppUri with the represented values.
     * @param source String source to parse.
     * @return Uri the parsed uri, <code>null</code> if source is <code>null</code>.
     */
    public static XmppUri parse(final String source)
    {
        if (source == null) {
            return null;
        }

        // The parsed result is cast to XmppUri because it is filled into the instance obtained
        // above.
        return (XmppUri) Uri.parse(source, obtainInstance());
    }

    /**
     * Android looks up this field by name to recreate uris from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new XmppUriCreator();

    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }
}
