package com.dalromex.five7.widget.viewflow;

import android.view.View;

/**
 * Told when a paged view shows another page.
 */
public interface ViewSwitchListener {
	/**
	 * position is the index of the page now shown, and view is that page.
	 */
	void onSwitched(View view, int position);
}
