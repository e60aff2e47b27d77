/*
 * Base activity that opens with the soft keyboard hidden, keeps VippieApplication's foreground
 * flag in step with resume and pause, and ties a finish registrar to the activity's life. The
 * registrar is an ActivityBackDelegate, which asks isBackAllowed whether it is enabled, so
 * subclasses control it by overriding that method.
 */
package com.dalromex.five7;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalromex.five7.ui.UiListener;
import com.jalvatra.util.Logger;

public class BaseActivity extends Activity implements UiListener {

	/**
	 * The default always allows; overrides receive the registrar that is asking.
	 */
	protected boolean isBackAllowed(FinishRequestRegistrar registrar) {
		return true;
	}

	private final FinishRequestRegistrar finishRegistrar = new ActivityBackDelegate(this);
	private ActivityFinishHelper keyboardHelper = new ActivityFinishHelper();
	private static StateHolder sStateHolder;

	public static void refreshStateHolder() {
		if (sStateHolder != null)
			sStateHolder.refresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keyboard starts hidden, and pan mode shifts the window instead of resizing it when
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		BaseActivity.refreshStateHolder();
		finishRegistrar.attach(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		finishRegistrar.detach();
		super.onDestroy();
	}

	public Context getContext() {
		return BaseActivity.this;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The finish helper runs only when the activity is really closing, not on an ordinary
		// pause.
		if (isFinishing()) {
			keyboardHelper.onActivityFinishing(this);
		}

		VippieApplication.setForeground(false);
	}

	@Override
	protected void onResume() {
		VippieApplication.setForeground(true);
		super.onResume();
	}

	public void hideKeyboard() {
		hideSoftKeyboard(this);
	}

	/**
	 * If no view has focus, getCurrentFocus returns null and the resulting exception is caught and
	 * logged, leaving the keyboard as it is.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null)
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Logger.warn("Problem hiding keyboard, will not hide", e);
		}
	}

}
