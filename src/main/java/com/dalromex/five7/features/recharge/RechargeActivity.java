/*
 * Builds the recharge screen: balance, bonus list, call and SMS rates per country, and entry
 * points to web top-up, vouchers, plans and bonuses. onCreate binds the views, picks a payment
 * path, wires the click listeners and starts the rates loader. Results from the balance manager
 * and the rates loader come back through bridge objects that post runnables to the shared handler,
 * which then call showRates, showBonuses, setBalanceText or fill the spinner. Several fields are
 * package-private because those helper classes read and write them directly. onDestroy detaches
 * the listeners and releases any payment session.
 */
package com.dalromex.five7.features.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.PaymentFactory;
import com.dalromex.five7.features.balance.BalanceInfo;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.balance.BalanceObserver;
import com.dalromex.five7.features.balance.bonus.BonusGetActivity;
import com.dalromex.five7.features.balance.bonus.BonusItem;
import com.dalromex.five7.features.rates.RatesAdapter;
import com.dalromex.five7.features.rates.RatesData;
import com.dalromex.five7.features.rates.RatesLoader;
import com.dalromex.five7.payment.PaymentSession;
import com.dalromex.five7.payment.PaymentType;
import com.dalromex.five7.widget.LinearListView;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class RechargeActivity extends BaseActivity
{
    private static final DecimalFormat integerFormat = new DecimalFormat("0");

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private RatesLoader ratesLoader;

    private LinearLayout webPaymentsRow;

    private LinearLayout getMoreRow;

    private LinearLayout bonusSection;

    private LinearLayout bonusItemsSection;

    private TextView bonusEmptyText;

    private TextView balanceText;

    private LinearListView callRatesView, smsRatesView;

    private TextView offersText;

    private TextView callRatesLabel, smsRatesLabel;

    private BalanceManager balanceManager;

    Spinner countrySpinner;

    /**
     * Created in bindRateViews and filled later by RatesSetRunnable; CountrySelectedListener reads
     * country codes from it.
     */
    CountryRateAdapter countryAdapter;

    ProgressBar countryProgress;

    private LinearLayout plansRow, numbersRow;

    private RatesAdapter callRatesAdapter, smsRatesAdapter;

    int selectedIndex = 0;

    /**
     * Country code of the last selected spinner item.
     */
    String selectedCountry = "";

    /**
     * CountrySelectedListener clears this on its first callback, so exactly one selection event
     * passes without a rate request.
     */
    boolean ignoreNextSelection = true; // ignore first call back.

    /**
     * Used to synchronize balance, bonuses and rates changes with UI.
     */
    Handler handler = new Handler();

    /**
     * Dialog ids passed to showDialog and resolved in onCreateDialog; each needs a matching case
     * there, or no dialog is built.
     */
    private static final int DIALOG_CANNOT_CONNECT_TO_PROVIDER = 1;

    private static final int DIALOG_NOT_SUPPORTED = 2;

    private static final int DIALOG_NOT_OPENED = 3;

    /**
     * Created with the field so it exists before bindViews registers it with the balance manager;
     * onDestroy removes the same instance.
     */
    private BalanceObserver balanceObserver = new BalanceObserverBridge(this);

    private PaymentSession paymentSession;

    /**
     * Set on the session in startBilling and again in onStart, pairing with the stop call in
     * onStop.
     */
    private PaymentListenerBridge paymentListener = new PaymentListenerBridge(this);

    /**
     * Assigned only in bindViews' switch; used as the format argument for the cannot-connect
     * dialog texts.
     */
    private String billingProvider;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // setContentView must precede the bind calls, which look views up in this layout;
        // updateRateVisibility needs the adapters that bindRateViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_list);
        bindViews();
        bindRateViews();
        updateRateVisibility();

        // With the flag methods as written, billing is unavailable and web payment is enabled, so
        // only setupWebPayments runs here.
        if (isBillingAvailable())
        {
            startBilling();
        }
        else
            if (isWebPaymentEnabled())
            {
                setupWebPayments();
            }
            else
            {
                if (isGooglePlayBilling())
                {
                    hideWebPayments();
                }
            }

        setupGetMore();
        // Started after the views are bound, because its results are posted back to code that uses
        // the spinner, the adapters and the progress bar.
        loadRates();

        findViewById(R.id.recharge_voucher).setOnClickListener(new VoucherClickListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the bonus section is hidden each time the screen returns, even
        // after showBonuses filled it.
        hideBonusSection();
    }

    private void setupWebPayments()
    {
        webPaymentsRow.setOnClickListener(new TopUpClickListener(this));
    }

    private void hideWebPayments()
    {
        webPaymentsRow.setVisibility(View.GONE);
    }

    private boolean isGooglePlayBilling()
    {
        return false;
    }

    /**
     * Called by TopUpClickListener; opens the pop-up top-up screen, which requests a balance
     * refresh when it is destroyed.
     */
    final void openTopUp()
    {
        startActivity(new Intent(this, TopUpPopUp.class));
    }

    private boolean isWebPaymentEnabled()
    {
        return true;
    }

    private boolean isBillingAvailable()
    {
        return false;
    }

    private void startBilling()
    {
        // A session is created only when the SIP manager reports registration; otherwise the
        // not-opened dialog appears and paymentSession stays null, which the lifecycle methods
        // check.
        if (!VippieApplication.getSipManager().isRegistered())
        {
            showDialog(DIALOG_NOT_OPENED);
        }
        else
        {
            // The callback and payment type are set before connect; a false result shows the
            // cannot-connect dialog, whose OK button finishes the activity.
            paymentSession = PaymentFactory.getInstance().createSession(this);
            paymentSession.setCallback(paymentListener);
            paymentSession.setPaymentType(PaymentType.RECHARGE);
            if (!paymentSession.connect())
            {
                showDialog(DIALOG_CANNOT_CONNECT_TO_PROVIDER);
            }
        }
    }

    private void setupGetMore()
    {
        getMoreRow.setOnClickListener(new BonusClickListener(this));
    }

    public static void openBonuses(final Context context)
    {
        context.startActivity(new Intent(context, BonusGetActivity.class));
    }

    private void loadRates()
    {
        // The listener is set before start so results reach the bridge; onDestroy later sets it
        // back to null.
        RatesListenerBridge ratesListenerBridge = new RatesListenerBridge(this);
        ratesLoader = new RatesLoader(this);
        ratesLoader.setListener(ratesListenerBridge);
        ratesLoader.start();
    }

    private void bindViews()
    {
        scrollView = (ScrollView) findViewById(R.id.recharge_scrollview);
        rechargeList = (LinearListView) findViewById(R.id.recharge_list);
        webPaymentsRow = (LinearLayout) findViewById(R.id.row_web_payments);
        getMoreRow = (LinearLayout) findViewById(R.id.row_get_more);
        bonusSection = (LinearLayout) findViewById(R.id.bonus_section);
        bonusItemsSection = (LinearLayout) findViewById(R.id.bonus_items_section);
        bonusEmptyText = (TextView) findViewById(R.id.bonus_empty_text);

        // the billing type is fixed; none of the providers matches it
        switch (3)
        {
            case 1:
                billingProvider = "Google Play";
                break;
            case 2:
                billingProvider = "Amazon";
                break;
            default:
                break;
        }

        balanceText = (TextView) findViewById(R.id.recharge_balance);

        // May be null; then no observer is registered and the balance view keeps whatever text the
        // layout gives it.
        balanceManager = VippieApplication.getFeatures().getBalanceManager();

        String initialBalance = null;
        if (null != balanceManager)
        {
            // Registered before the current balance is read; later changes arrive through the
            // observer and are posted to the handler.
            balanceManager.addObserver(balanceObserver);
            BalanceInfo balanceInfo = balanceManager.getBalance();
            if (null != balanceInfo)
            {
                initialBalance = balanceInfo.balance;
            }
        }
        if (null != initialBalance)
        {
            setBalanceText(initialBalance);
        }
        /**
         * plans and numbers rows
         */
        plansRow = (LinearLayout) findViewById(R.id.row_plans);
        numbersRow = (LinearLayout) findViewById(R.id.row_numbers);
        offersText = (TextView) findViewById(R.id.offers);

        hideNumbers();
        setupPlans();
        showOffers();
    }

    private void hideBonusSection()
    {

        bonusSection.setVisibility(View.GONE);
    }

    private void showOffers()
    {

        offersText.setVisibility(View.VISIBLE);
    }

    private void setupPlans()
    {
        plansRow.setVisibility(View.VISIBLE);
        plansRow.setOnClickListener(new PlansClickListener(this));
    }

    private void hideNumbers()
    {
        numbersRow.setVisibility(View.GONE);
    }

    /**
     * Called by CountrySelectedListener; results come back through RatesListenerBridge as a posted
     * showRates call.
     */
    final void requestRates(String countryCode)
    {
        ratesLoader.requestRates(countryCode);
    }

    /**
     * Runs on the handler's thread via RatesDataRunnable; both adapters are updated before label
     * visibility is recomputed, because updateRateVisibility reads whether they are empty.
     */
    void showRates(RatesData rates)
    {
        callRatesAdapter.setItems(rates.getCallRates());
        callRatesAdapter.notifyDataSetChanged();

        smsRatesAdapter.setItems(rates.getSmsRates());
        smsRatesAdapter.notifyDataSetChanged();
        updateRateVisibility();
        // Posted rather than called directly, so the scroll happens in a later message after this
        // one has finished updating the lists.
        handler.post(new ScrollRunnable(this));
    }

    final void scrollToBottom()
    {
        // Scrolls by the display height minus 100 pixels: a display 1280 pixels high moves the
        // view down by 1180, and ScrollView clamps the result at its end.
        int screenBottomY = getWindow().getWindowManager().getDefaultDisplay().getHeight() - 100;
        scrollView.scrollBy(0, screenBottomY);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Non-null only when startBilling created a session; the callback is re-attached on each
        // start.
        if (paymentSession != null)
        {
            paymentSession.setCallback(paymentListener);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (paymentSession != null)
        {
            paymentSession.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaches the rates bridge and, if it was registered, the balance observer; both
        // reference this activity. The loader was created in onCreate, so it is non-null here.
        ratesLoader.setListener(null);
        if (balanceManager != null)
        {
            balanceManager.removeObserver(balanceObserver);
            balanceManager = null;
        }

        if (paymentSession != null)
        {
            paymentSession.release();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case DIALOG_CANNOT_CONNECT_TO_PROVIDER:
                // The provider name is passed as a format argument to both the title and the
                // message strings.
                dialog = createDialog(getString(R.string.billing_cannot_connect_title, billingProvider), getString(
                        R.string.billing_cannot_connect_message, billingProvider));
                break;
            case DIALOG_NOT_SUPPORTED:
                dialog = createDialog(getString(R.string.billing_not_supported_title),
                        getString(R.string.billing_not_supported_message));
                break;
            case DIALOG_NOT_OPENED:
                dialog = createDialog(getString(R.string.billing_not_supported_title),
                        getString(R.string.regstate_default_error));
                break;
        }
        return dialog;
    }

    private Dialog createDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is optional; the dialog cannot be cancelled with back, and its only button
        // finishes the activity.
        if (title != null)
        {
            builder.setTitle(title);
        }
        builder.setIcon(android.R.drawable.stat_sys_warning).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this));
        return builder.create();
    }

    private void updateRateVisibility()
    {
        // Each label is shown only when its adapter has items, so an empty list leaves no heading
        // without rows.
        if (callRatesAdapter.isEmpty())
        {
            callRatesLabel.setVisibility(View.GONE);
        }
        else
        {
            callRatesLabel.setVisibility(View.VISIBLE);
        }
        if (smsRatesAdapter.isEmpty())
        {
            smsRatesLabel.setVisibility(View.GONE);
        }
        else
        {
            smsRatesLabel.setVisibility(View.VISIBLE);
        }
    }

    private LinearListView rechargeList;

    private ScrollView scrollView;

    private void bindRateViews()
    {
        callRatesLabel = (TextView) findViewById(R.id.rates_call_rates);
        smsRatesLabel = (TextView) findViewById(R.id.rates_sms_rates);

        countrySpinner = (Spinner) findViewById(R.id.rates_country_spiner);

        callRatesView = (LinearListView) findViewById(R.id.rates_cr);
        smsRatesView = (LinearListView) findViewById(R.id.rates_sr);

        countryAdapter = new CountryRateAdapter(this);
        // The listener is attached before any adapter is set; the spinner stays unclickable, with
        // the progress bar showing, until RatesSetRunnable supplies countries.
        countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));

        countryProgress = (ProgressBar) findViewById(R.id.rates_country_progress);
        countrySpinner.setClickable(false);
        countryProgress.setVisibility(View.VISIBLE);

        callRatesAdapter = new RatesAdapter(this);
        callRatesView.setAdapter(callRatesAdapter);

        smsRatesAdapter = new RatesAdapter(this);
        smsRatesView.setAdapter(smsRatesAdapter);
    }

    /**
     * Shows @bonuses in bonuses section.
     * 
     * @param bonuses the bonuses to show.
     */
    void showBonuses(CopyOnWriteArrayList<BonusItem> bonuses)
    {
        // Existing rows are cleared first so repeated calls replace the list instead of appending;
        // an empty list leaves only the empty-text view visible.
        bonusItemsSection.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        for (BonusItem bonus : bonuses)
        {
            View bonusView = layoutInflater.inflate(R.layout.bonus_list_row, null);
            TextView descText = (TextView) bonusView.findViewById(R.id.bonus_min_desc);
            TextView leftText = (TextView) bonusView.findViewById(R.id.bonus_min_left);
            descText.setText(bonus.description);
            leftText.setText(String.format(getString(R.string.account_left), String.valueOf(bonus.left)));
            bonusItemsSection.addView(bonusView);
        }
        if (bonuses.size() > 0)
        {
            bonusEmptyText.setVisibility(View.GONE);
        }
        else
        {
            bonusEmptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates balance text view.
     * 
     * @param text the text to set on view.
     */
    void setBalanceText(final String text)
    {
        // Called with the initial balance from bindViews and with later values from
        // BalanceTextRunnable on the handler's thread.
        balanceText.setText(text);
    }
}
