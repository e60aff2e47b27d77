/*
 * Fills the country spinner once the countries arrive, then enables clicks and hides the loading
 * indicator that bindRateViews showed.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;

import java.util.Set;

class RatesSetRunnable implements Runnable
{
    final Set countries;

    final RatesListenerBridge bridge;

    RatesSetRunnable(RatesListenerBridge bridge, Set countries)
    {
        this.bridge = bridge;
        this.countries = countries;
    }

    @Override
    public void run()
    {
        // Filled before setAdapter so the spinner reads a populated list when the adapter is
        // attached.
        bridge.activity.countryAdapter.setCountries(countries);
        bridge.activity.countrySpinner.setAdapter(bridge.activity.countryAdapter);
        bridge.activity.countrySpinner.setClickable(true);
        bridge.activity.countryProgress.setVisibility(View.GONE);
    }
}
