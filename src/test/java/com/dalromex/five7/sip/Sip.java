/*
 * Shared test helper that rebuilds the app's SIP side from scratch and signs an account in. signIn
 * shuts the application down, clears the SipManager statics, starts the test backend and writes
 * the login settings. It attaches a Registrations counter before asking the app to register, so
 * the first registration is counted. Tests then poll the counters to see later registrations,
 * failures and unregistrations.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.sip.SipStatusListener;

import org.robolectric.util.ReflectionHelpers;

/** A fresh SIP side for each test, as a new process has, and an account signed in and registered. */
public final class Sip {

    /** Counts the registrations the engine answered. */
    static final class Registrations implements SipStatusListener {
        /**
         * volatile so the test thread polling these counts sees updates made from whichever thread
         * calls the listener.
         */
        volatile int registered;
        volatile int failed;
        volatile int unregistered;

        @Override
        public void onConnecting(com.jalvatra.sip.SipManager sipManager) {
        }

        @Override
        public void onRequestResult(com.jalvatra.sip.SipManager sipManager, int cSeq, int statusCode, String statusText) {
        }

        @Override
        public void onRegistered(com.jalvatra.sip.SipManager sipManager) {
            registered++;
        }

        @Override
        public void onUnregistered(com.jalvatra.sip.SipManager sipManager) {
            unregistered++;
        }

        @Override
        public void onRegistrationFailed(com.jalvatra.sip.SipManager sipManager) {
            failed++;
        }
    }

    private Sip() {
    }

    /** Signs in the login and starts the app's registration; returns once the engine registered it and the start settled. */
    public static Registrations signIn(String login) throws Exception {
        VippieApplication.shutdown();
        VippieApplication.initialize();
        // Clearing INSTANCE, service and the receiver's handler drops the previous test's manager,
        // so the next getSipManager call starts from nothing. These steps must come after shutdown
        // and before any getSipManager call.
        ReflectionHelpers.setStaticField(SipManager.class, "INSTANCE", null);
        SipManager.service = null;
        SipManager$SipServiceReceiver.handler = null;
        BackendServer.start();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        settings.setLogin(login);
        settings.setPassword("secret");
        settings.setAccountActivated(true);
        VippieApplication.setAppRunning(true);
        Registrations registrations = new Registrations();
        // The listener is added before registerSip, so the first onRegistered is counted and tests
        // can wait for registered >= 2.
        VippieApplication.getSipManager().addListener(registrations);
        VippieApplication.registerSip();
        if (!Screens.waitFor(() -> VippieApplication.getSipManager().isRegistered(), 10000)) {
            throw new AssertionError("not registered");
        }
        // Waits a fixed 1000 ms and ignores the result, so work the start still has queued can
        // settle before the test goes on.
        Screens.waitFor(() -> false, 1000);
        return registrations;
    }
}
