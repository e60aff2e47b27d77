/*
 * Robolectric tests of the recharge, bonus and voucher screens against a backend server that
 * `setUp` starts before each test. Each test signs in with a login made unique by
 * `System.nanoTime()`, so balances and bonuses stored by earlier tests do not show up. The login
 * and password are written to the app settings before any activity is built. The tests click views
 * by id and build any started activity themselves from its intent. Backend replies arrive
 * asynchronously, so results are checked through `Backend.await` rather than right after a click.
 */
package com.dalromex.five7.features.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.features.Backend;
import com.dalromex.five7.features.balance.bonus.BonusGetActivity;
import com.dalromex.five7.widget.LinearListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    private String login;

    @Before
    public void setUp() {
        BackendServer.start();
        // A new login per test; the tests expect such an account to start with a balance of "0.00
        // USD".
        login = "bob" + System.nanoTime();
        VippieApplication.getSettings().setLogin(login);
        VippieApplication.getSettings().setPassword("secret1");
    }

    /**
     * Returns the balance exactly as shown, e.g. "0.00 USD"; callers compare whole strings, so the
     * currency suffix and both decimals must match.
     */
    private static String balanceOf(RechargeActivity activity) {
        return ((TextView) activity.findViewById(R.id.recharge_balance)).getText().toString();
    }

    @Test
    public void balanceFromBackendShowsAndKnownVoucherRaisesIt() throws Exception {
        // The bonus is stored on the backend before the recharge screen exists, so the bonus
        // screen opened later can list its description.
        Backend.post("balance.ashx", "l", login, "op", "bonus", "d", "Free minutes to app users", "n", "60");
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Waits for the first balance load before clicking, so the later wait for "10.00 USD" sees
        // a refresh and not the initial load.
        Backend.await(() -> "0.00 USD".equals(balanceOf(recharge)));
        recharge.findViewById(R.id.row_get_more).performClick();
        // A click only records the intent under Robolectric; the bonus screen runs only once it is
        // built here from `getNextStartedActivity()`.
        BonusGetActivity bonuses = Robolectric.buildActivity(BonusGetActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        assertEquals("Free minutes to app users",
                ((TextView) bonuses.findViewById(R.id.bonus_min_desc)).getText().toString());

        recharge.findViewById(R.id.recharge_voucher).performClick();
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        ((EditText) voucher.findViewById(R.id.voucher_code)).setText("FIVE7-10");
        // After the voucher is submitted, the still-open recharge screen is expected to show the
        // raised balance of "10.00 USD".
        voucher.findViewById(R.id.voucher_proceed).performClick();

        Backend.await(() -> "10.00 USD".equals(balanceOf(recharge)));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownAndEmptyVoucherCodesAreRefused() throws Exception {
        final VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        // An empty code is refused without waiting on the backend: the toast is checked right
        // after the click.
        voucher.findViewById(R.id.voucher_proceed).performClick();
        assertEquals("Please input your code", ShadowToast.getTextOfLatestToast());

        ((EditText) voucher.findViewById(R.id.voucher_code)).setText("NO-SUCH-CODE");
        voucher.findViewById(R.id.voucher_proceed).performClick();
        // An unknown code is refused by the server asynchronously; no dialog appears, and a direct
        // backend query shows the balance still "0.00" (that JSON field carries no currency).
        Backend.await(() -> "Unknown voucher code.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0.00", new JSONObject(Backend.post("balance.ashx", "l", login)).getString("balance"));
    }

    @Test
    public void chosenCountryShowsItsRates() throws Exception {
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Both checks are needed: the adapter may be set before more than one country has loaded.
        Backend.await(() -> recharge.countrySpinner.getAdapter() != null && recharge.countryAdapter.getCount() > 1);
        // Stays -1 if no entry has code "PL"; if several match, the loop keeps the last one.
        int poland = -1;
        for (int i = 0; i < recharge.countryAdapter.getCount(); i++) {
            if ("PL".equals(recharge.countryAdapter.getCountryCode(i))) {
                poland = i;
            }
        }
        // Waits until the activity's `ignoreNextSelection` flag is false before selecting, so the
        // selection is not made while that flag is set.
        Backend.await(() -> !recharge.ignoreNextSelection);
        recharge.countrySpinner.setSelection(poland);

        final LinearListView callRates = (LinearListView) recharge.findViewById(R.id.rates_cr);
        // Poland is expected to produce exactly two call-rate rows, with "Poland landline" first.
        Backend.await(() -> callRates.getChildCount() == 2);
        assertEquals("Poland landline",
                ((TextView) callRates.getChildAt(0).findViewById(R.id.rate_destination)).getText().toString());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.rates_call_rates).getVisibility());
    }
}
