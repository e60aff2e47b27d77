/*
 * Relays balance and bonus updates to RechargeActivity by posting a runnable to the activity's
 * handler for each callback. View changes therefore run only on that handler's thread, and each
 * runnable reaches the activity through this bridge.
 */
package com.dalromex.five7.features.recharge;

import com.dalromex.five7.features.balance.BalanceInfo;
import com.dalromex.five7.features.balance.BalanceObserver;

import java.util.concurrent.CopyOnWriteArrayList;

class BalanceObserverBridge implements BalanceObserver
{
    final RechargeActivity activity;

    BalanceObserverBridge(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBalanceChanged(BalanceInfo balance)
    {
        activity.handler.post(new BalanceTextRunnable(this, balance));
    }

    @Override
    public void onBonusesChanged(CopyOnWriteArrayList bonuses)
    {
        activity.handler.post(new BonusListRunnable(this, bonuses));

    }
}
