/*
 * Gives a tab host the shared setup of the other base screens. On create it refreshes the shared
 * state holder and attaches a finish-request registrar, which is detached before destruction.
 * Resume and pause set the app's foreground flag.
 */
package com.dalromex.five7;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * BaseActivity's window setup, FINISH receiver and foreground flag for a tab host.
 */
public class BaseTabActivity extends TabActivity {
	private final FinishRequestRegistrar finishRegistrar = new FinishRequestRegistrar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.refreshStateHolder();
		finishRegistrar.attach(this);
	}

	@Override
	protected void onResume() {
		VippieApplication.setForeground(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		VippieApplication.setForeground(false);
	}

	@Override
	protected void onDestroy() {
		finishRegistrar.detach();
		super.onDestroy();
	}
}
