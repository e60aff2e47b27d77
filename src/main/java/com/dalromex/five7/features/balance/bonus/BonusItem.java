package com.dalromex.five7.features.balance.bonus;

/**
 * One bonus: what it gives and how much of it is left.
 */
public class BonusItem {
	public final String description;
	/**
	 * Shown through the account_left string.
	 */
	public final int left;

	public BonusItem(String description, int left) {
		this.description = description;
		this.left = left;
	}
}
