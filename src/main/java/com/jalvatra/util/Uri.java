package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the SDK's contact addresses: <code>"Display" &lt;scheme:user@host:port;params&gt;</code>.
 */
public abstract class Uri implements Parcelable
{
    protected String scheme;
    protected String user;
    protected String host;
    protected int port;
    protected String displayName;
    protected String parameters;

    protected Uri()
    {
    }

    /**
     * Reads in the same order as writeToParcel writes. Both must change together.
     */
    protected Uri(Parcel source)
    {
        scheme = source.readString();
        user = source.readString();
        host = source.readString();
        port = source.readInt();
        displayName = source.readString();
        parameters = source.readString();
    }

    /**
     * A spare instance of the class to fill, or null when there is none: uris are not pooled,
     * since callers keep using a uri after handing it on.
     */
    public static Uri obtain(Class type)
    {
        // Always null, so callers make their own instance.
        return null;
    }

    /** Done with this uri; it stays valid for whoever still holds it. */
    public void release()
    {
    }

    /**
     * Fills target from text such as <code>"Name" &lt;sip:user@host:5060;transport=tcp&gt;</code>,
     * <code>sip:user@host</code>, <code>user@host</code> or <code>user</code>.
     */
    public static Uri parse(String source, Uri target)
    {
        if (source == null || target == null) {
            return null;
        }
        String text = source.trim();
        // Every field is set again below, so a reused target keeps nothing from earlier text.
        target.displayName = null;
        int open = text.indexOf('<');
        // Anything after the last '>' is dropped.
        int close = text.lastIndexOf('>');
        if (open >= 0 && close > open) {
            String display = text.substring(0, open).trim();
            // Quotes are stripped only when both ends have one, so a lone quote stays.
            if (display.length() > 1 && display.startsWith("\"") && display.endsWith("\"")) {
                display = display.substring(1, display.length() - 1);
            }
            target.displayName = display.length() == 0 ? null : display;
            text = text.substring(open + 1, close).trim();
        }
        int colon = text.indexOf(':');
        int at = text.indexOf('@');
        target.scheme = null;
        // A scheme needs a colon before any '@' and a scheme-like name. It must also be sip, sips,
        // xmpp or tel, or not be followed by digits. "tel:123" takes scheme tel, while "abc:123"
        // stays whole as the user.
        if (colon > 0 && (at < 0 || colon < at) && text.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*")
                && (text.substring(0, colon).toLowerCase().matches("sips?|xmpp|tel")
                || !text.substring(colon + 1).matches("\\d+(;.*)?"))) {
            target.scheme = text.substring(0, colon).toLowerCase();
            text = text.substring(colon + 1);
            // '@' is found again in the text left after the scheme.
            at = text.indexOf('@');
        }
        target.parameters = null;
        // Parameters start at the first ';' after '@', so a ';' inside the user part stays in the
        // user.
        int semi = text.indexOf(';', Math.max(at, 0));
        if (semi >= 0) {
            target.parameters = text.substring(semi + 1);
            text = text.substring(0, semi);
        }
        String hostPart;
        if (at >= 0) {
            target.user = text.substring(0, at);
            hostPart = text.substring(at + 1);
        } else {
            target.user = text;
            hostPart = null;
        }
        target.port = 0;
        if (hostPart != null) {
            int portStart = hostPart.lastIndexOf(':');
            // Only an all-digit tail after the last ':' is a port. "host:5060" gives port 5060;
            // "host:abc" stays the host. Digits beyond int range throw.
            if (portStart >= 0 && hostPart.substring(portStart + 1).matches("\\d+")) {
                target.port = Integer.parseInt(hostPart.substring(portStart + 1));
                hostPart = hostPart.substring(0, portStart);
            }
        }
        // An empty host becomes null, so "user@" has no host.
        target.host = hostPart == null || hostPart.length() == 0 ? null : hostPart;
        return target;
    }

    public String getScheme()
    {
        return scheme;
    }

    /** The scheme, which names the protocol ("sip", "xmpp"). */
    public String getProtocol()
    {
        return getScheme();
    }

    public String getUser()
    {
        return user;
    }

    /** The user part, which holds the phone number for numbers. */
    public String getNumber()
    {
        return user;
    }

    public String getHost()
    {
        return host;
    }

    /** The port, 0 when the uri names none. */
    public int getPort()
    {
        return port;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getParameters()
    {
        return parameters;
    }

    /** <code>user@host</code>, or the user alone when there is no host. */
    public String getAddress()
    {
        if (host == null || host.length() == 0) {
            return user;
        }
        // A null or empty user with host "h" gives just "h".
        return (user == null || user.length() == 0 ? "" : user + "@") + host;
    }

    /** The user's id on its service: the bare address. */
    public String getUserId()
    {
        return getAddress();
    }

    /** Strips the separators people type in numbers (spaces, dashes, dots, brackets) from the user part. */
    public void normalize()
    {
        if (user != null) {
            String stripped = user.trim();
            // Only number-like text is stripped: "+1 (23) 45-6" becomes "+123456", while a name is
            // only trimmed.
            if (stripped.matches("[+0-9 ()./-]+")) {
                stripped = stripped.replaceAll("[ ()./-]", "");
            }
            user = stripped;
        }
    }

    /** A uri is valid when it names a user. */
    public boolean isValid()
    {
        return user != null && user.trim().length() > 0;
    }

    /** <code>scheme:user@host[:port][;params]</code> without the display name. */
    public String toUriString()
    {
        StringBuilder out = new StringBuilder();
        if (getScheme() != null) {
            out.append(getScheme()).append(':');
        }
        out.append(getAddress() == null ? "" : getAddress());
        // Port 0 means none and is left out.
        if (port > 0) {
            out.append(':').append(port);
        }
        if (parameters != null && parameters.length() > 0) {
            out.append(';').append(parameters);
        }
        return out.toString();
    }

    @Override
    public String toString()
    {
        if (displayName == null || displayName.length() == 0) {
            return toUriString();
        }
        return "\"" + displayName + "\" <" + toUriString() + ">";
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        // The classes must match exactly, so a SipUri never equals another Uri subclass.
        if (!(obj instanceof Uri) || obj.getClass() != getClass()) {
            return false;
        }
        Uri other = (Uri) obj;
        // Host is compared without case, and display name and parameters are ignored. Scheme goes
        // through getScheme, so a SipUri with a null scheme equals one with "sip".
        return same(getScheme(), other.getScheme()) && same(user, other.user)
                && same(host == null ? null : host.toLowerCase(), other.host == null ? null : other.host.toLowerCase())
                && port == other.port;
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode()
    {
        int result = user == null ? 0 : user.hashCode();
        // Host is lowercased as in equals. Leaving the scheme out still gives equal uris equal
        // hashes.
        result = 31 * result + (host == null ? 0 : host.toLowerCase().hashCode());
        return 31 * result + port;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes in the same order as Uri(Parcel) reads.
        dest.writeString(scheme);
        dest.writeString(user);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(displayName);
        dest.writeString(parameters);
    }
}
