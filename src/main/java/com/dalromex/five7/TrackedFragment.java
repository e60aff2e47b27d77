/*
 * Fragment base that reports a screen view under its class name on each start, hides the keyboard,
 * and guards callbacks that arrive late.
 */
package com.dalromex.five7;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalvatra.util.Logger;

public class TrackedFragment extends Fragment {
	
	@Override
	public void onStart() {
		super.onStart();
		trackScreen();
	}
	
	public void trackScreen() {
		EasyTracker tracker = EasyTracker.getInstance(getActivity());
		tracker.set("&cd", getClass().getName());
		tracker.send(MapBuilder.createAppView().build());
	}

	public void hideKeyboard() {
		try {
			// getActivity is null once the fragment is detached; that case and a missing focus
			// view both end in the caught exception, leaving the keyboard shown.
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Logger.warn("Problem hiding keyboard, will not hide", e);
		}
	}

	/**
	 * Callers should skip the action when this returns false; the action string only labels the
	 * log line.
	 */
	public boolean checkAddedForCallback(String action) {
		boolean added = isAdded();
		if (!added) {
			Logger.error("Can't perform callback action " + action + ", fragment " + this.getClass().getName() + " not added/attached to view");
		}
		return added;
	}
}
