package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's ExceptionReporter: hands uncaught exceptions on to the
 * previous handler and reports nothing.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler originalHandler;
	private ExceptionParser exceptionParser;

	public ExceptionReporter(Thread.UncaughtExceptionHandler originalHandler) {
		this.originalHandler = originalHandler;
	}

	public void setExceptionParser(ExceptionParser exceptionParser) {
		this.exceptionParser = exceptionParser;
	}

	public ExceptionParser getExceptionParser() {
		return exceptionParser;
	}

	/**
	 * Sends no exception hit, unlike the library's reporter; it only chains.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, throwable);
		}
	}
}
