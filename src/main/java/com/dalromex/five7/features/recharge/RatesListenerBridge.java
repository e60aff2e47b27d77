/*
 * Receives results from the rates loader and posts each to RechargeActivity's handler. Rate data
 * becomes a RatesDataRunnable and the country set becomes a RatesSetRunnable, so every view change
 * happens on the handler's thread.
 */
package com.dalromex.five7.features.recharge;

import com.dalromex.five7.features.rates.RatesData;
import com.dalromex.five7.features.rates.RatesListener;

import java.util.Set;

class RatesListenerBridge implements RatesListener
{
    final RechargeActivity activity;

    RatesListenerBridge(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRatesLoaded(RatesData rates)
    {
        activity.handler.post(new RatesDataRunnable(this, rates));
    }

    @Override
    public void onCountriesLoaded(Set countries)
    {
        activity.handler.post(new RatesSetRunnable(this, countries));
    }
}
