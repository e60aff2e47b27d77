/*
 * Wraps plain text in a Message/CPIM body and returns it as a SipMessage addressed to the
 * recipient. The body has From, To and a UTC DateTime header, a blank line, the inner Content-Type
 * with its own blank line, and then the text.
 */
package com.jalvatra.sip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds a Message/CPIM (RFC 3862) SIP message around a plain text body.
 */
public class CpimMessageBuilder
{
    public SipMessage build(SipUri to, SipUri from, Date date, String text)
    {
        // The zone is set to UTC so the literal Z in the pattern is accurate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder body = new StringBuilder();
        // A null sender only drops the From line; a null recipient throws NullPointerException on
        // the next line.
        if (from != null)
            body.append("From: <").append(from.toUriString()).append(">\r\n");
        body.append("To: <").append(to.toUriString()).append(">\r\n");
        // This blank line closes the CPIM headers; the MIME header that follows gets its own blank
        // line before the text.
        body.append("DateTime: ").append(format.format(date)).append("\r\n\r\n");
        body.append("Content-Type: text/plain;charset=utf-8\r\n\r\n");
        body.append(text);
        return new SipMessage("Message/CPIM", to, null, body.toString());
    }
}
