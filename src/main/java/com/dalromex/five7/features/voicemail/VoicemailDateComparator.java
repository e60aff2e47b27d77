/*
 * Orders voicemail messages newest first by parsing each startTime through the adapter's
 * parseDate, so the list and its display share one date format. The adapter sorts its list once
 * with it. compareDates returns 1 when the left date is earlier, which makes later dates sort
 * ahead.
 */
package com.dalromex.five7.features.voicemail;

import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

class VoicemailDateComparator implements Comparator {
	final VoicemailListAdapter adapter;

	VoicemailDateComparator(VoicemailListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object object1, Object object2) {

		VoicemailMessage lhs = (VoicemailMessage) object1;
		VoicemailMessage rhs = (VoicemailMessage) object2;
		return compareDates(lhs, rhs);
	}

	public int compareDates(VoicemailMessage lhs, VoicemailMessage rhs) {
		int comparisonResult = 0;
		Date leftDate = null;
		try {
			leftDate = adapter.parseDate(lhs.startTime);
			Date rightDate = adapter.parseDate(rhs.startTime);
			// Example: left at 09:00 and right at 10:00 gives 1, so the newer right message sorts
			// first; equal times give 0.
			comparisonResult = leftDate.before(rightDate) ? 1 : leftDate.after(rightDate) ? -1 : 0;
		} catch (ParseException e) {
			Logger.error("VoicemailListAdapter error during compare: parsing date error ", e);
			// An unparsable date sorts after every parsable one, and two unparsable dates are equal.
			comparisonResult = leftDate != null ? -1 : hasParsableDate(rhs) ? 1 : 0;
		}
		return comparisonResult;
	}

	/**
	 * Parses only to learn whether the date is valid; the parsed value is thrown away.
	 */
	private boolean hasParsableDate(VoicemailMessage voicemail) {
		try {
			adapter.parseDate(voicemail.startTime);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
