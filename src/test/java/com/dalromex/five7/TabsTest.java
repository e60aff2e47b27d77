/*
 * Robolectric tests of the five-tab screen once an account is marked activated. They cover
 * switching tabs by clicking tab views, the More tab's popup and its Exit entry, and which tab a
 * call intent selects across a pause and resume. They also check which update dialog appears for
 * the version pair the backend helper is given. Setup signs in through stored settings with the
 * backend running; teardown clears the backend versions, exits the app and resets sign-in, in that
 * order.
 */
package com.dalromex.five7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.backend.HelloApi;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Job 3: the tabs screen, its More popup and its version check. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Before
    public void signedIn() {
        SignedIn.fresh();
        VippieApplication.reloadSettings();
        BackendServer.start();
        AppSettings settings = VippieApplication.getSettings();
        settings.setLogin("alice");
        settings.setPassword("secret");
        settings.setAccountActivated(true);
    }

    @After
    public void noUpdate() {
        // Versions are cleared first, so a later test's tabs screen does not see an update
        // requested here.
        HelloApi.setVersions(null, null);
        VippieApplication.exitApp();
        SignedIn.fresh();
    }

    /**
     * A plain explicit intent with no action or data, unlike the ACTION_CALL intent used below.
     */
    private static DialerTabsActivity openTabs() {
        return (DialerTabsActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), DialerTabsActivity.class));
    }

    @Test
    public void tabsSwitchAndMorePopupOpensAndExitClosesTheApp() throws Exception {
        DialerTabsActivity tabs = openTabs();
        assertTrue(VippieApplication.isAppRunning());
        // Tab index 3 is the calls log tab; clicking its tab view selects it through the TabHost.
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        assertEquals("TAB_CALLSLOG", tabs.getTabHost().getCurrentTabTag());

        // Index 4, the last of the five, is expected to show the More popup, checked through
        // popupShowing.
        tabs.getTabWidget().getChildTabViewAt(4).performClick();

        assertTrue(tabs.popupShowing);
        assertTrue(Screens.visibleTexts(tabs.popupWindow.getContentView()).contains("Exit"));
        tabs.popupWindow.getContentView().findViewById(R.id.more_exit_click_receiver).performClick();

        assertTrue(tabs.isFinishing());
        assertFalse(VippieApplication.isAppRunning());
        assertFalse(tabs.popupShowing);
    }

    @Test
    public void aCallActionShowsTheDialpadOnceAndTheTabChosenAfterStays() {
        // A tel: URI with ACTION_CALL is expected to make the screen open on the dialpad tab.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:48601555666"))
                .setClass(RuntimeEnvironment.getApplication(), DialerTabsActivity.class);
        ActivityController<DialerTabsActivity> controller = Robolectric.buildActivity(DialerTabsActivity.class, call).setup();
        DialerTabsActivity tabs = controller.get();
        assertEquals("TAB_DIALPAD", tabs.getTabHost().getCurrentTabTag());

        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        // The pause and resume must not apply the call intent again: the tab picked after it,
        // index 3, stays selected.
        controller.pause().resume();
        assertEquals("TAB_CALLSLOG", tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void versionCheckShowsTheUpdateDialogTheBackendAsksFor() throws Exception {
        // The first pair, 9.0 and 1.0, is expected to give the cancelable "Update available"
        // dialog; the second, with both strings 9.0, gives the non-cancelable "Update required"
        // one.
        HelloApi.setVersions("9.0", "1.0");
        openTabs();
        // The test waits up to 10000 ms for a dialog instead of asserting as soon as the screen is
        // started.
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(optional).getTitle().toString());
        assertTrue(shadowOf(optional).isCancelable());
        optional.dismiss();
        // Reset so the next getLatestAlertDialog can only return a dialog shown by the second
        // launch, not this dismissed one.
        ShadowAlertDialog.reset();

        HelloApi.setVersions("9.0", "9.0");
        openTabs();
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog obligatory = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", shadowOf(obligatory).getTitle().toString());
        assertFalse(shadowOf(obligatory).isCancelable());
        // A negative button is still present on the dialog that cannot be cancelled.
        assertNotNull(obligatory.getButton(AlertDialog.BUTTON_NEGATIVE));
    }
}
