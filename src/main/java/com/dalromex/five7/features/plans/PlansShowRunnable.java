package com.dalromex.five7.features.plans;

import java.util.List;

/**
 * Shows the loaded plans on the UI thread.
 */
class PlansShowRunnable implements Runnable {
	final PlansActivity activity;
	final List<String> rows;

	PlansShowRunnable(PlansActivity activity, List<String> rows) {
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public void run() {
		// Runs on the UI thread, where the adapter may be changed.
		activity.showPlans(rows);
	}
}
