package com.dalromex.five7.payment;

import android.content.Context;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here: it connects and
 * answers that nothing is paid. Only a test's own call to {@link #setPaid(boolean)} changes that.
 */
public final class AppStore {

	private static volatile boolean paid;

	private AppStore() {
	}

	public static boolean connect(Context context) {
		return context != null;
	}

	public static boolean isPaid(String product) {
		return paid;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}
}
