/*
 * Carries one balance snapshot to the handler's thread; when run, it writes that snapshot's
 * balance string into the activity's balance view through the bridge.
 */
package com.dalromex.five7.features.recharge;

import com.dalromex.five7.features.balance.BalanceInfo;

class BalanceTextRunnable implements Runnable
{
    final BalanceInfo info;

    final BalanceObserverBridge bridge;

    BalanceTextRunnable(BalanceObserverBridge bridge, BalanceInfo info)
    {
        this.bridge = bridge;
        this.info = info;
    }

    @Override
    public void run()
    {
        bridge.activity.setBalanceText(info.balance);
    }
}
