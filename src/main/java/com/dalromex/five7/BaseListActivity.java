package com.dalromex.five7;

import android.app.ListActivity;

/**
 * The list-screen counterpart of {@link BaseActivity}: keeps the foreground flag and hides the
 * soft keyboard on request.
 */
public class BaseListActivity extends ListActivity {

	@Override
	protected void onResume() {
		// The flag is set before super.onResume and cleared after super.onPause, so it holds for
		// the whole resumed span.
		VippieApplication.setForeground(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		VippieApplication.setForeground(false);
	}

	public boolean isInForeground() {
		return VippieApplication.isForeground();
	}

	public void hideKeyboard() {
		BaseActivity.hideSoftKeyboard(this);
	}
}
