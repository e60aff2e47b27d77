package com.jalvatra.contacts;

import com.dalromex.five7.service.xmpp.XmppUri;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

/**
 * Representation of the single contact entry.
 */
public class ContactEntry {
    /**
     * Package-private so ContactGroup can replace the uri in place.
     */
    Uri uri;

    int type;

    /**
     * Creates new {@link ContactEntry} from a textual uri.
     *
     * @param value uri text
     * @param type entry type
     */
    ContactEntry(final String value, final int type) {
        this(createUri(value, type), type);
    }

    public ContactEntry(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * @return <code>true</code> for entry types 2, 3, -1 and 4
     */
    public boolean isAvailable() {
        return type == 2 || type == 3 || type == -1
                || type == 4;
    }

    /**
     * Creates new URI. The type param is used to determine the underlying protocol.
     */
    private static final Uri createUri(final String uri, final int type) {
        Uri resultUri;
        switch (type) {
            case 1:
                // The "" + concatenation turns a null value into the text "null" before parsing.
                resultUri = SipUri.parse("" + uri);
                break;
            case 5:
                resultUri = XmppUri.parse(uri);
                break;

            default:
                resultUri = SipUri.parse("" + uri);
        }

        return resultUri;
    }

    public boolean equals(final Object obj) {
        if (!(obj instanceof ContactEntry))
            return false;

        if (obj == this)
            return true;

        final ContactEntry other = (ContactEntry) obj;

        // Throws NullPointerException if this entry's uri is null while types match.
        return other.type == type && other.uri.equals(uri);
    }

    /**
     * Consistent with equals, since equal entries share an equal uri; the type is left out.
     */
    public int hashCode() {
        return uri.hashCode();
    }
}
