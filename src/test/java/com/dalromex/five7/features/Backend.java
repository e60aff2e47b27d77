/*
 * Helpers for the feature tests that reach the local backend over HTTP and wait for the app's
 * asynchronous work. post makes sure the server runs, builds a URL-encoded form and returns the
 * whole response body as UTF-8 text. await keeps running the main looper and polling a condition
 * until it holds or ten seconds pass.
 */
package com.dalromex.five7.features;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalromex.five7.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * For the features tests: the backend stand-in's addresses, and waiting for the app's
 * background work.
 */
public final class Backend {

    private Backend() {
    }

    /** Posts form fields (name, value, ...) to the stand-in's address and answers the body. */
    public static String post(String address, String... fields) throws Exception {
        BackendServer.start();
        StringBuilder form = new StringBuilder();
        // Fields come in name/value pairs at even and odd indexes. For example ("l", "x", "d",
        // "y") gives "l=x&d=y". An odd count fails on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The base address is read from a system property and joined with the endpoint name by
        // "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("five7.backend") + "/" + address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP error statuses, so a failed request surfaces as an
        // exception and never as an empty body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time. Each round idles the main looper first, so callbacks
        // posted by background threads run before the condition is read.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true in
            // the last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
