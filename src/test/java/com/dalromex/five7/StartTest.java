/*
 * Robolectric tests of app start-up. The launcher intent goes to Main, which forwards to the
 * registration screen when nothing is stored, or to the tabs screen when stored settings hold a
 * login, a password and the activated flag. A third test reopens a schema-version-10 database file
 * and expects the upgraded version with its data kept. Each test starts from reset sign-in state
 * and reloaded settings, and each ends by exiting the app, so settings written in one test do not
 * reach the next.
 */
package com.dalromex.five7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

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

    /**
     * Runs after each test: the app is exited first and sign-in is reset second, so a test that
     * started the tabs leaves nothing running for the next.
     */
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

    /**
     * Builds the ACTION_MAIN plus CATEGORY_LAUNCHER intent that a launcher sends, aimed explicitly
     * at Main by class name.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Main.class.getName());
    }

    @Test
    public void newInstallLandsOnSignIn() {
        // With no login stored, Main is expected to start the registration screen and finish
        // itself, so it does not stay behind that screen.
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
        // All three values are set before launch; with them present, Main is expected to route to
        // the tabs instead of sign-in.
        settings.setAccountActivated(true);

        Screens.start(launcherIntent());

        Intent next = Screens.nextStarted();
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        DialerTabsActivity tabs = (DialerTabsActivity) Screens.start(next);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("TAB_CONTACTS", tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void aVersion10DatabaseIsUpgradedAndKeepsItsCallsLog() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper's connection is closed before the file is deleted and rebuilt by hand, so the
        // next open reads this hand-made file.
        DatabaseHelper.closeDatabase();
        app.deleteDatabase("data");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("data"), null);
        old.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, duration integer, display_name text not null, date text);");
        old.execSQL("INSERT INTO calllog (number, display_name) VALUES ('48601555666', 'Bob')");
        // Version 10 with one row makes the next open run the upgrade; the asserts then expect
        // version 14 with the row still present.
        old.setVersion(10);
        old.close();

        DatabaseHelper.open(app);
        assertEquals(14, DatabaseHelper.getDatabase().getVersion());
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), "calllog"));
        DatabaseHelper.recreate();
    }
}
