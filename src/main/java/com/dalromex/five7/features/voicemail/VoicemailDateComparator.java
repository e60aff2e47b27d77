package com.dalromex.five7.features.voicemail;

import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders voicemails by start time, newest first.
 */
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
		Date leftDate = parseOrNull(lhs);
		Date rightDate = parseOrNull(rhs);
		// An unparsable date sorts after every parsable one.
		if (leftDate == null || rightDate == null) {
			return leftDate == rightDate ? 0 : leftDate == null ? 1 : -1;
		}
		// An earlier left date gives 1, which puts it after the right date: descending order.
		return leftDate.before(rightDate) ? 1 : leftDate.after(rightDate) ? -1 : 0;
	}

	private Date parseOrNull(VoicemailMessage message) {
		try {
			return adapter.parseDate(message.startTime);
		} catch (ParseException e) {
			Logger.errorWithException("VoicemailListAdapter error during compare: parsing date error ", e);
			return null;
		}
	}
}
