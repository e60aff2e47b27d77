/*
 * Supplies exception descriptions to the analytics tracker by formatting the thread name and
 * throwable with the shared Logger, passing an empty extra string.
 */
package com.dalromex.five7;

import com.google.analytics.tracking.android.ExceptionParser;
import com.jalvatra.util.Logger;

public class AnalyticsExceptionParser implements ExceptionParser {

	@Override
	public String getDescription(String thread, Throwable throwable) {
		return Logger.formatException(thread, throwable, "");
	}
}
