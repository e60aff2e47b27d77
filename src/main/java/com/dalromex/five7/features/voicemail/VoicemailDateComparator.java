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
		// If either date fails to parse, the result is 1 whatever the order of the arguments, so
		// sorting lists with bad dates is not consistent.
		int comparisonResult = 1;
		try {
			Date leftDate = adapter.parseDate(lhs.startTime);
			Date rightDate = adapter.parseDate(rhs.startTime);
			// An earlier left date gives 1, which puts it after the right date: descending order.
			comparisonResult = leftDate.before(rightDate) ? 1 : leftDate.after(rightDate) ? -1 : 0;
		} catch (ParseException e) {
			Logger.error("VoicemailListAdapter error during compare: parsing date error ", e);
		}
		return comparisonResult;
	}
}
