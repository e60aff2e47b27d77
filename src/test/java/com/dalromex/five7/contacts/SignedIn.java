package com.dalromex.five7.contacts;

import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.sip.SipManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * A fresh SIP side, as a new process has, with an account registered through the engine stand-in.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** Forgets the SIP side an earlier test left. */
    public static void fresh() {
        ReflectionHelpers.setStaticField(SipManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SipManager.class, "service", null);
    }

    public static void register(String login) throws Exception {
        fresh();
        BackendServer.start();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        settings.setLogin(login);
        settings.setPassword("secret1");
        settings.setAccountActivated(true);
        VippieApplication.setAppRunning(true);
        VippieApplication.registerSip();
        if (!Screens.waitFor(() -> VippieApplication.getSipManager().isRegistered(), 10000)) {
            throw new AssertionError("not registered");
        }
    }
}
