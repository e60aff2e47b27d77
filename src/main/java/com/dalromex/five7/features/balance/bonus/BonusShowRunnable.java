/*
 * Carries the bonus list from the observer callback to the UI thread, where run passes it to the
 * activity's showBonuses to redraw the rows.
 */
package com.dalromex.five7.features.balance.bonus;

import java.util.List;

/**
 * Shows newly reported bonuses on the UI thread.
 */
class BonusShowRunnable implements Runnable {
	final BonusGetActivity activity;
	final List bonuses;

	BonusShowRunnable(BonusGetActivity activity, List bonuses) {
		this.activity = activity;
		this.bonuses = bonuses;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		activity.showBonuses(bonuses);
	}
}
