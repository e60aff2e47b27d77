package com.dalromex.five7;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A More popup entry: closes the popup and opens the entry's screen.
 */
abstract class MoreMenuClickListener implements View.OnClickListener {
	final DialerTabsActivity activity;
	private final PopupWindow window;

	MoreMenuClickListener(DialerTabsActivity activity, PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}

	abstract Intent createIntent();

	@Override
	public void onClick(View view) {
		// The popup is dismissed before the screen starts; createIntent is called again on every
		// click.
		activity.dismissMenu(window);
		activity.startActivity(createIntent());
	}
}
