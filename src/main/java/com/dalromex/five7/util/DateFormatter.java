/*
 * Wraps one SimpleDateFormat and synchronizes format and parse on this instance, because
 * SimpleDateFormat keeps mutable state and cannot be shared between threads unguarded.
 */
package com.dalromex.five7.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
	private final SimpleDateFormat formatter;

	public DateFormatter(String formatString) {
		formatter = new SimpleDateFormat(formatString);
	}

	public synchronized String formatDate(Date date) {
		return formatter.format(date);
	}

	public synchronized Date parseDate(String dateString) throws ParseException {
		return formatter.parse(dateString);
	}

	/**
	 * Not synchronized, so set the zone before other threads use the instance.
	 */
	public void setTimeZone(TimeZone timeZone) {
		formatter.setTimeZone(timeZone);
	}

}
