/*
 * Tests the sign-in screen under Robolectric: good credentials against the test backend must
 * store, activate and register the account and lead through Main to five tabs, while an empty
 * password must be refused on the screen with nothing stored. Before and after each test the
 * signed-in state is reset, and after each test the app is exited, so no account or SIP manager
 * carries over to the next test.
 */
package com.dalromex.five7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.registration.BeginActivity;
import com.dalromex.five7.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: signing in stores the account, registers it and activates it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void noSipLeftOver() {
        // Exiting the app after each test keeps one test's SIP manager from answering the next.
        VippieApplication.exitApp();
        SignedIn.fresh();
    }

    @Before
    public void freshSettings() {
        // Resetting comes before the reload, so the settings read start from the reset state.
        SignedIn.fresh();
        VippieApplication.reloadSettings();
    }

    private static BeginActivity openSignIn() {
        // The launcher intent starts Main, which asks for the sign-in screen; nextStarted returns
        // that request.
        Screens.start(StartTest.launcherIntent());
        return (BeginActivity) Screens.start(Screens.nextStarted());
    }

    private static void signIn(BeginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.begin_username)).setText(user);
        ((EditText) screen.findViewById(R.id.begin_password)).setText(password);
        screen.findViewById(R.id.begin_sign_in).performClick();
    }

    @Test
    public void signingInReachesTheTabs() throws Exception {
        BackendServer.start();
        final BeginActivity screen = openSignIn();

        signIn(screen, "alice", "secret");

        // waitFor keeps running main-thread work and started services, so sign-in can finish; the
        // screen finishing marks the end.
        assertTrue(Screens.waitFor(() -> screen.isFinishing(), 10000));
        AppSettings settings = VippieApplication.getSettings();
        assertEquals("alice", settings.getLogin());
        assertEquals("secret", settings.getPassword());
        assertTrue(settings.isAccountActivated());
        assertTrue(VippieApplication.getSipManager().isRegistered());

        // After sign-in the app asks for Main again, and Main in turn asks for the tabs screen.
        Intent main = Screens.nextStarted();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        Screens.start(main);
        DialerTabsActivity tabs = (DialerTabsActivity) Screens.start(Screens.nextStarted());
        assertEquals(5, tabs.getTabWidget().getTabCount());
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        BeginActivity screen = openSignIn();

        signIn(screen, "alice", "");
        // Nothing to wait for; this just runs 300 ms of pending work so any delayed reaction shows
        // before the checks.
        Screens.waitFor(() -> false, 300);

        TextView message = (TextView) screen.findViewById(R.id.begin_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(screen.getString(R.string.begin_empty_fields), message.getText().toString());
        // The login stays empty and the button stays enabled, so the refused attempt stores
        // nothing and the user can try again.
        assertEquals("", VippieApplication.getSettings().getLogin());
        assertFalse(VippieApplication.getSettings().isAccountActivated());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.begin_sign_in).isEnabled());
    }
}
