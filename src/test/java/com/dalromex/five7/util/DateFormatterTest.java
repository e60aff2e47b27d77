/*
 * Checks that DateFormatter formats and parses in the time zone set on it, and that text not
 * matching its pattern throws ParseException.
 */
package com.dalromex.five7.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateFormatterTest {

    @Test
    public void formatsAndParsesInItsTimeZone() throws ParseException {
        DateFormatter formatter = new DateFormatter("yyyy-MM-dd HH:mm:ss");
        // Fixing UTC first makes the expected strings independent of the machine's default zone.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(1796203800000L);

        assertEquals("2026-12-02 09:30:00", formatter.formatDate(date));
        assertEquals(date, formatter.parseDate("2026-12-02 09:30:00"));

        // A zone change after construction affects later formatting: the same instant reads two
        // hours later at GMT+02:00.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        assertEquals("2026-12-02 11:30:00", formatter.formatDate(date));
    }

    @Test(expected = ParseException.class)
    public void textNotInTheFormatIsRefused() throws ParseException {
        new DateFormatter("yyyy-MM-dd HH:mm:ss").parseDate("yesterday");
    }
}
