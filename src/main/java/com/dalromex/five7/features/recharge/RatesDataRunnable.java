/*
 * Carries loaded rates to the handler's thread, where RechargeActivity fills its call and SMS rate
 * lists from them via the bridge.
 */
package com.dalromex.five7.features.recharge;

import com.dalromex.five7.features.rates.RatesData;

class RatesDataRunnable implements Runnable
{
    final RatesData data;

    final RatesListenerBridge bridge;

    RatesDataRunnable(RatesListenerBridge bridge, RatesData data)
    {
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public void run()
    {
        bridge.activity.showRates(data);
    }
}
