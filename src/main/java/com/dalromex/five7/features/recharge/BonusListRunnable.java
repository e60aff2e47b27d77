/*
 * Carries a bonus list to the handler's thread; when run, the activity rebuilds its bonus rows
 * from it, reached through the bridge that posted it.
 */
package com.dalromex.five7.features.recharge;

import java.util.concurrent.CopyOnWriteArrayList;

class BonusListRunnable implements Runnable
{
    final CopyOnWriteArrayList bonuses;

    final BalanceObserverBridge bridge;

    BonusListRunnable(BalanceObserverBridge bridge, CopyOnWriteArrayList bonuses)
    {
        this.bridge = bridge;
        this.bonuses = bonuses;
    }

    @Override
    public void run()
    {
        bridge.activity.showBonuses(bonuses);
    }
}
