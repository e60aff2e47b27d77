/*
 * Robolectric tests of SIP registration, each starting from Sip.signIn, which resets the SIP side
 * and waits for a first registration. They check the registered notification and that closing the
 * manager clears the engine's registration flag. They also check that a refused registration
 * schedules a retry alarm whose broadcast registers again, and that connectivity broadcasts
 * register again on a network and unregister without one. Progress is read from the Registrations
 * counters that signIn attaches.
 */
package com.dalromex.five7.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.service.SipService;
import com.dalromex.five7.service.pjsip.PjsipManager;
import com.dalromex.five7.util.RegistrationScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 and 17: a signed-in account registers through the engine and stays registered. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedInAccountIsRegisteredAndNotifiedAndClosingUnregistersIt() throws Exception {
        Sip.signIn("alice");

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification under its fixed id must carry the account_registered text as
        // its title.
        Notification notification = shadowOf(manager).getNotification(SipService.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals(app().getString(R.string.account_registered), notification.extras.getString(Notification.EXTRA_TITLE));

        VippieApplication.getSipManager().close();
        // Reads the engine's private static registered flag by reflection, because the manager's
        // close returns no result to check.
        assertFalse("the engine still holds the registration", (Boolean) ReflectionHelpers.getStaticField(PjsipManager.class, "registered"));
    }

    @Test
    public void refusedRegistrationSchedulesTheRetryThatRegistersAgain() throws Exception {
        Sip.Registrations registrations = Sip.signIn("alice");
        long refusedAt = System.currentTimeMillis();

        // Sent as the engine's own state broadcast with status 403, so the app handles it as a
        // refused registration.
        Intent refused = new Intent("com.dalromex.five7.REGSTATE_CHANGED");
        refused.putExtra("EXTRA_REGSTATE", 403);
        refused.putExtra("EXTRA_REGSTATE_INFO", "Forbidden");
        app().sendBroadcast(refused);
        // The wait's result is not asserted; isRegistered below is the real check.
        Screens.waitFor(() -> registrations.failed > 0, 2000);
        assertFalse(VippieApplication.getSipManager().isRegistered());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
        assertNotNull(retry);
        // The bounds bracket the moment the alarm was set. For example, with refusedAt at 1000 and
        // the check at 1300, the trigger must lie between 6000 and 6300.
        assertTrue("first retries wait 5 s", retry.triggerAtTime >= refusedAt + 5000
                && retry.triggerAtTime <= System.currentTimeMillis() + 5000);

        // A broadcast whose action is the RegistrationScheduler class name runs the retry at once
        // instead of waiting for the alarm to go off. signIn already counted one registration, so
        // a count of two means the retry registered.
        app().sendBroadcast(new Intent(RegistrationScheduler.class.getName()));
        assertTrue(Screens.waitFor(() -> registrations.registered >= 2, 10000));
        assertTrue(VippieApplication.getSipManager().isRegistered());
    }

    @Test
    public void networkChangeRegistersAgainAndNoNetworkUnregisters() throws Exception {
        Sip.Registrations registrations = Sip.signIn("alice");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected Wi-Fi network followed by the connectivity broadcast is expected to trigger
        // a fresh registration.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Screens.waitFor(() -> registrations.registered >= 2 && VippieApplication.getSipManager().isRegistered(), 10000));

        // Snapshot of the count, so only an unregistration caused by the network loss below
        // counts.
        int unregistered = registrations.unregistered;
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Screens.waitFor(() -> registrations.unregistered > unregistered, 10000));
    }
}
