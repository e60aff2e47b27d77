/*
 * Gives the SDK one static log that turns each call into a priority and a text and hands them to
 * the current LogWriter. Overloads taking a Throwable add its printed stack trace after a newline,
 * and several names (log, warning, error, logException) route to the same few writes. setLogWriter
 * swaps the destination for all later calls.
 */
package com.jalvatra.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The SDK's static log, written through the current LogWriter. */
public final class Logger {
    /**
     * volatile, so a writer set on one thread is seen by logging on the others.
     */
    private static volatile LogWriter writer = new LogWriter();

    private Logger() {
    }

    public static void setLogWriter(LogWriter logWriter) {
        // Null puts back the default writer, so write always has a writer to call.
        writer = logWriter == null ? new LogWriter() : logWriter;
    }

    private static void write(int priority, String message) {
        writer.write(priority, message);
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, message);
    }

    public static void debug(String message) {
        write(Log.DEBUG, message);
    }

    public static void debug(Throwable t) {
        write(Log.DEBUG, stackTrace(t));
    }

    public static void log(String message) {
        write(Log.DEBUG, message);
    }

    public static void info(String message) {
        write(Log.INFO, message);
    }

    public static void info(Throwable t) {
        write(Log.INFO, stackTrace(t));
    }

    public static void info(String message, Throwable t) {
        // With a null throwable the trace is empty, leaving just the message and a newline.
        write(Log.INFO, message + "\n" + stackTrace(t));
    }

    public static void warn(String message) {
        write(Log.WARN, message);
    }

    public static void warn(String message, Throwable t) {
        write(Log.WARN, message + "\n" + stackTrace(t));
    }

    public static void warning(String message) {
        warn(message);
    }

    public static void error(String message) {
        write(Log.ERROR, message);
    }

    public static void error(Throwable t) {
        exception(t);
    }

    public static void error(String message, Throwable t) {
        errorWithException(message, t);
    }

    public static void errorWithException(String message, Throwable t) {
        write(Log.ERROR, message + "\n" + stackTrace(t));
    }

    public static void exception(Throwable t) {
        write(Log.ERROR, stackTrace(t));
    }

    public static void logException(Throwable t) {
        exception(t);
    }

    public static String formatException(String thread, Throwable t, String prefix) {
        // Returns the text without writing it; e.g. prefix "E: " and thread "main" give "E: Thread
        // main: " then the trace, with "?" for a null thread.
        return prefix + "Thread " + (thread == null ? "?" : thread) + ": " + stackTrace(t);
    }

    private static String stackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        // A null throwable yields an empty string.
        if (t != null) {
            t.printStackTrace(new PrintWriter(out));
        }
        return out.toString();
    }
}
