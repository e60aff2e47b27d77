/*
 * Screen that only inflates the help layout and holds no state.
 */
package com.dalromex.five7.features.help;

import android.os.Bundle;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;

/**
 * Shows the help text.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
