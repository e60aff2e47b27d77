/*
 * FragmentActivity base with the same window setup, foreground flag handling and finish helper as
 * BaseActivity, plus a screen view sent on every resume. Its registrar is a plain
 * FinishRequestRegistrar, not the delegate that consults isBackAllowed, and its refreshStateHolder
 * uses its own static holder.
 */
package com.dalromex.five7;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dalromex.five7.ui.UiListener;

public class TrackedFragmentActivity extends FragmentActivity implements UiListener {


	private final FinishRequestRegistrar finishRegistrar = new FinishRequestRegistrar();
	private ActivityFinishHelper keyboardHelper = new ActivityFinishHelper();
	private static StateHolder sStateHolder;

	public static void refreshStateHolder() {
		if (sStateHolder != null)
			sStateHolder.refresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		TrackedFragmentActivity.refreshStateHolder();
		finishRegistrar.attach(this);
	}

	@Override
	protected void onResume() {
		// The foreground flag is set before super.onResume and cleared after super.onPause, so it
		// is already true while subclasses resume.
		VippieApplication.setForeground(true);
		super.onResume();
		trackScreen();
	}

	public void trackScreen() {
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.set("&cd", getClass().getName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onDestroy() {
		finishRegistrar.detach();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs the finish helper only when the activity is closing for good.
		if (isFinishing()) {
			keyboardHelper.onActivityFinishing(this);
		}
		VippieApplication.setForeground(false);
	}
}
