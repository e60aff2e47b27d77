package com.dalromex.five7.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the servers send them and as the screens show them.
 */
public final class DateTimeUtils {
	private static final DateFormatter SERVER_FORMAT = new DateFormatter("yyyy-MM-dd HH:mm");

	private DateTimeUtils() {
	}

	/** Parses the servers' "yyyy-MM-dd HH:mm[:ss]" form. */
	public static Date parseDate(String date) throws ParseException {
		if (date == null) {
			throw new ParseException("no date", 0);
		}
		// A 'T' between date and time becomes a space, so both "yyyy-MM-ddTHH:mm" and the spaced
		// form parse.
		return SERVER_FORMAT.parseDate(date.replace('T', ' '));
	}

	/** Today's dates show their time, others their day; no date shows nothing. */
	public static String formatDate(Context context, Date date) {
		if (date == null) {
			return "";
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		// Today means the same year and the same day of the year in the device's time zone.
		boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
		java.text.DateFormat format = isToday ? DateFormat.getTimeFormat(context) : DateFormat.getDateFormat(context);
		return format.format(date);
	}

	/** Seconds as m:ss. */
	public static String formatDuration(int seconds) {
		// For example, 125 gives 2:05. Minutes are not carried into hours, so 3725 gives 62:05.
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
