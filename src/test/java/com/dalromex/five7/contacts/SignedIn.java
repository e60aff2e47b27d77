package com.dalromex.five7.contacts;

import com.dalromex.five7.sip.SipManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * A fresh SIP side, as a new process has.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** Forgets the SIP side an earlier test left. */
    public static void fresh() {
        // Both statics are nulled, so no SIP state from an earlier test is reused.
        ReflectionHelpers.setStaticField(SipManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SipManager.class, "service", null);
    }
}
