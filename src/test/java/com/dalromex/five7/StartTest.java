package com.dalromex.five7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.registration.BeginActivity;
import com.dalromex.five7.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher starts Main, which opens sign-in or the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void noSipLeftOver() {
        VippieApplication.exitApp();
        SignedIn.fresh();
    }

    @Before
    public void freshSettings() {
        SignedIn.fresh();
        VippieApplication.reloadSettings();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Main.class.getName());
    }

    @Test
    public void newInstallLandsOnSignIn() {
        Activity main = Screens.start(launcherIntent());

        Intent next = Screens.nextStarted();
        assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(BeginActivity.class, Screens.start(next).getClass());
    }

    @Test
    public void activatedAccountOpensTheFiveTabs() {
        BackendServer.start();
        AppSettings settings = VippieApplication.getSettings();
        settings.setLogin("alice");
        settings.setPassword("secret");
        settings.setAccountActivated(true);

        Screens.start(launcherIntent());

        Intent next = Screens.nextStarted();
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        DialerTabsActivity tabs = (DialerTabsActivity) Screens.start(next);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("TAB_CONTACTS", tabs.getTabHost().getCurrentTabTag());
    }
}
