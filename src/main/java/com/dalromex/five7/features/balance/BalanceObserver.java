package com.dalromex.five7.features.balance;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Told when the balance or the bonuses change; called off the UI thread.
 */
public interface BalanceObserver {

	void onBalanceChanged(BalanceInfo balance);

	/**
	 * The list holds BonusItem entries, as BalanceManager fills it.
	 */
	void onBonusesChanged(CopyOnWriteArrayList bonuses);
}
