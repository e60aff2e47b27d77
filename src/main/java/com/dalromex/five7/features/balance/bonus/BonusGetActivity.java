/*
 * Lists each bonus with the amount left. onCreate draws the bonuses the manager already holds,
 * then registers as an observer, which starts a refresh. The manager calls back on a worker
 * thread, so onBonusesChanged posts a BonusShowRunnable to the main-thread handler, and that
 * redraws the list. onDestroy unregisters so no later update reaches the finished screen.
 */
package com.dalromex.five7.features.balance.bonus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.balance.BalanceInfo;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.balance.BalanceObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists the bonuses the account holds and how much of each is left.
 */
public class BonusGetActivity extends BaseActivity implements BalanceObserver {

	private LinearLayout itemsSection;

	private TextView emptyText;

	private BalanceManager balanceManager;

	/**
	 * Bound to the main looper so that posted redraws run on the UI thread, where views may be
	 * changed.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus_get);
		itemsSection = (LinearLayout) findViewById(R.id.bonus_items_section);
		emptyText = (TextView) findViewById(R.id.bonus_empty_text);
		balanceManager = VippieApplication.getFeatures().getBalanceManager();
		// Drawn before addObserver so that cached bonuses show at once. On first use this list is
		// still empty, so the empty text shows until the fetch returns.
		showBonuses(balanceManager.getBonuses());
		balanceManager.addObserver(this);
	}

	@Override
	protected void onDestroy() {
		balanceManager.removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBalanceChanged(BalanceInfo balance) {
	}

	@Override
	public void onBonusesChanged(final CopyOnWriteArrayList bonuses) {
		handler.post(new BonusShowRunnable(this, bonuses));
	}

	void showBonuses(List<BonusItem> bonuses) {
		// Rows are rebuilt from scratch on each call, so repeated updates never pile up duplicate
		// rows.
		itemsSection.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (BonusItem bonus : bonuses) {
			View row = inflater.inflate(R.layout.bonus_list_row, itemsSection, false);
			((TextView) row.findViewById(R.id.bonus_min_desc)).setText(bonus.description);
			((TextView) row.findViewById(R.id.bonus_min_left)).setText(
					String.format(getString(R.string.account_left), String.valueOf(bonus.left)));
			itemsSection.addView(row);
		}
		emptyText.setVisibility(bonuses.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
