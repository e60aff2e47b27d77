/*
 * Builds SIP addresses on the Uri base by filling its fields directly, with parse handing a fresh
 * SipUri to Uri.parse to fill. withHost and withDomain work on a copy, so the uri passed in is
 * left unchanged. The scheme reads as "sip" when none is set, and getUriString depends on that to
 * strip the prefix. CREATOR rebuilds a uri from a parcel through the base parcel constructor.
 */
package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * A SIP address: <code>"Display" &lt;sip:user@host:port;params&gt;</code>.
 */
public class SipUri extends Uri
{
    protected SipUri()
    {
        super();
    }

    protected SipUri(Parcel source)
    {
        super(source);
    }

    public SipUri(String user, String host, int port, String parameters)
    {
        this.user = user;
        this.host = host;
        this.port = port;
        this.parameters = parameters;
    }

    /** Parses text such as <code>sip:user@host</code>; null for null text. */
    public static SipUri parse(String source)
    {
        if (source == null) {
            return null;
        }
        // Uri.parse returns the target it filled, so the cast holds for any non-null text.
        return (SipUri) Uri.parse(source, new SipUri());
    }

    public static SipUri create(String user, String host, String displayName, String parameters)
    {
        SipUri uri = new SipUri();
        uri.user = user;
        uri.host = host;
        uri.displayName = displayName;
        uri.parameters = parameters;
        return uri;
    }

    /** A copy of uri on another host. */
    public static SipUri withHost(SipUri uri, String host)
    {
        SipUri result = copy(uri);
        result.host = host;
        return result;
    }

    /** Parses uri and moves it to host. */
    public static SipUri withHost(String uri, String host)
    {
        return withHost(parse(uri), host);
    }

    /** A copy of uri on domain, given as <code>host</code> or <code>host:port</code>. */
    public static SipUri withDomain(SipUri uri, String domain)
    {
        SipUri result = copy(uri);
        result.host = domain;
        result.port = 0;
        // E.g. "example.org:5061" gives host example.org and port 5061; "example.org" or
        // "host:abc" keeps the whole text as host with port 0; colon > 0 keeps ":5060" whole too.
        int colon = domain == null ? -1 : domain.lastIndexOf(':');
        if (colon > 0 && domain.substring(colon + 1).matches("\\d+")) {
            result.host = domain.substring(0, colon);
            result.port = Integer.parseInt(domain.substring(colon + 1));
        }
        return result;
    }

    private static SipUri copy(SipUri uri)
    {
        // create takes neither scheme nor port, so both are copied after it.
        SipUri result = create(uri.user, uri.host, uri.displayName, uri.parameters);
        result.scheme = uri.scheme;
        result.port = uri.port;
        return result;
    }

    @Override
    public String getScheme()
    {
        return scheme == null ? "sip" : scheme;
    }

    /** True when the uri names no host. */
    public boolean hasNoDomain()
    {
        return host == null || host.length() == 0;
    }

    /** <code>user@host[:port][;params]</code>, without the scheme. */
    public String getUriString()
    {
        String withScheme = toUriString();
        // getScheme always returns text, so toUriString starts with it and a colon; dropping that
        // many characters turns "sip:alice@host:5060" into "alice@host:5060".
        return withScheme.substring(getScheme().length() + 1);
    }

    public String getUriStringWithScheme()
    {
        return toUriString();
    }

    public static final Parcelable.Creator<SipUri> CREATOR = new Parcelable.Creator<SipUri>()
    {
        @Override
        public SipUri createFromParcel(Parcel source)
        {
            return new SipUri(source);
        }

        @Override
        public SipUri[] newArray(int size)
        {
            return new SipUri[size];
        }
    };
}
