/*
 * Process-wide holder of the feature objects, created lazily by getInstance, that is also its own
 * payments feature. createSession records each session it makes, so release can release them all
 * and then forget them.
 */
package com.dalromex.five7.features;

import android.content.Context;

import com.dalromex.five7.activation.IActivationFeature;
import com.dalromex.five7.activation.SignInActivation;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.rates.RateService;
import com.dalromex.five7.payment.PaymentSession;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's features: balance, rates and payment sessions.
 */
public class PaymentFactory implements Features {

	private static PaymentFactory instance;

	private final BalanceManager balanceManager = new BalanceManager();

	private final RateService rateService = new RateService();

	private final IActivationFeature activationFeature = new SignInActivation();

	private final CopyOnWriteArrayList<PaymentSession> sessions = new CopyOnWriteArrayList<PaymentSession>();

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized PaymentFactory getInstance() {
		if (instance == null) {
			instance = new PaymentFactory();
		}
		return instance;
	}

	public PaymentSession createSession(Context context) {
		PaymentSession session = new PaymentSession(context);
		sessions.add(session);
		return session;
	}

	@Override
	public BalanceManager getBalanceManager() {
		return balanceManager;
	}

	@Override
	public RateService getRateService() {
		return rateService;
	}

	@Override
	public PaymentFactory getPayments() {
		// The payments feature is this factory itself.
		return this;
	}

	@Override
	public IActivationFeature getActivationFeature() {
		return activationFeature;
	}

	/**
	 * Releases every session this factory made.
	 */
	public void release() {
		// The copy-on-write list lets this loop run while other threads add sessions; the list is
		// emptied after the loop.
		for (PaymentSession session : sessions) {
			session.release();
		}
		sessions.clear();
	}
}
