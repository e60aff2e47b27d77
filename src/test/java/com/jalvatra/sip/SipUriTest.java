/*
 * Checks SipUri parsing and formatting: the full form with display name, port and parameters, bare
 * numbers without a host, moving a uri to another domain or host, normalization of typed numbers,
 * and a Parcel round trip. Several asserts compare a uri with a re-parsed or unparcelled copy, so
 * they rely on equals and on toString giving text that parse reads back.
 */
package com.jalvatra.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SipUriTest {

    @Test
    public void parsesTheFullFormAndFormatsItBack() {
        SipUri uri = SipUri.parse("\"Bob Smith\" <sip:4812345@sip.example:5080;transport=tcp>");

        assertEquals("sip", uri.getScheme());
        assertEquals("Bob Smith", uri.getDisplayName());
        assertEquals("4812345", uri.getUser());
        assertEquals("sip.example", uri.getHost());
        assertEquals(5080, uri.getPort());
        assertEquals("transport=tcp", uri.getParameters());
        // The views differ in what they keep: getAddress is user@host only, getUriString adds port
        // and parameters, and getUriStringWithScheme adds "sip:" in front.
        assertEquals("4812345@sip.example", uri.getAddress());
        assertEquals("4812345@sip.example:5080;transport=tcp", uri.getUriString());
        assertEquals("sip:4812345@sip.example:5080;transport=tcp", uri.getUriStringWithScheme());

        // toString output parsed again must equal the original, display name included.
        SipUri again = SipUri.parse(uri.toString());
        assertEquals(uri, again);
        assertEquals("Bob Smith", again.getDisplayName());
    }

    @Test
    public void aBareNumberHasNoHost() {
        // Text without "@" is taken whole as the user, leaving the host null.
        SipUri uri = SipUri.parse("int4812345");

        assertEquals("int4812345", uri.getUser());
        assertNull(uri.getHost());
        assertTrue(uri.hasNoDomain());
        // toUriString still adds the scheme when there is no host.
        assertEquals("sip:int4812345", uri.toUriString());
        // A display name equal to the user still parses back to that user, so the quoted name is
        // not mistaken for the user.
        assertEquals("777", SipUri.parse(SipUri.create("777", "", "777", "").toString()).getUser());
        assertEquals("int4812345@sip.example", SipUri.parse("int4812345@sip.example").getAddress());
        // Null input gives null rather than an exception.
        assertNull(SipUri.parse(null));
    }

    @Test
    public void movesToAnotherHostOrDomainKeepingTheRest() {
        SipUri uri = SipUri.create("4812345", "", "Bob", "");

        // withDomain splits "host:port", so 5070 becomes the port, and the display name "Bob"
        // stays in toString.
        SipUri onDomain = SipUri.withDomain(uri, "sip.example:5070");
        assertEquals("sip.example", onDomain.getHost());
        assertEquals(5070, onDomain.getPort());
        assertEquals("sip:4812345@sip.example:5070", onDomain.toUriString());
        assertEquals("\"Bob\" <sip:4812345@sip.example:5070>", onDomain.toString());

        // withHost replaces only the host of a uri string, keeping the port and the display name.
        SipUri onHost = SipUri.withHost("\"Bob\" <sip:4812345@old.example:5070>", "new.example");
        assertEquals("4812345@new.example:5070", onHost.getUriString());
        assertEquals("Bob", onHost.getDisplayName());
        // The uri given to withDomain is left unchanged, so withDomain returns a new object.
        assertTrue(uri.hasNoDomain());
    }

    @Test
    public void typedNumbersAreNormalizedAndBlankOnesAreInvalid() {
        // normalize strips spaces, brackets and dashes but keeps the leading plus: " +48 (12)
        // 345-67 " becomes "+481234567".
        SipUri typed = SipUri.create(" +48 (12) 345-67 ", "", "", "");
        typed.normalize();
        assertEquals("+481234567", typed.getUser());
        assertTrue(typed.isValid());

        // A user of only spaces normalizes to one that isValid rejects.
        SipUri blank = SipUri.create("  ", "", "", "");
        blank.normalize();
        assertFalse(blank.isValid());
    }

    @Test
    public void survivesAParcel() {
        SipUri uri = SipUri.parse("\"Ann\" <sip:ann@sip.example:5061;transport=tls>");
        Parcel parcel = Parcel.obtain();
        uri.writeToParcel(parcel, 0);
        // The read position must go back to 0 so that CREATOR reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);

        SipUri copy = SipUri.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(uri, copy);
        assertEquals(uri.toString(), copy.toString());
    }
}
