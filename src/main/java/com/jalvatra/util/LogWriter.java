package com.jalvatra.util;

import android.util.Log;

/** Writes the SDK's log lines to Android's log. */
public class LogWriter {
    public static final String TAG = "five7";

    public void write(int priority, String message) {
        // Log.println rejects a null message, so null is written as the text "null".
        Log.println(priority, TAG, message == null ? "null" : message);
    }
}
