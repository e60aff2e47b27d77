/*
 * More popup entry. Through the base listener's click it dismisses the popup and starts the search
 * screen returned by createIntent.
 */
package com.dalromex.five7;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.features.find.SearchActivity;

/**
 * More popup entry: search.
 */
class SearchClickListener extends MoreMenuClickListener {

	SearchClickListener(DialerTabsActivity activity, PopupWindow window) {
		super(activity, window);
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, SearchActivity.class);
	}
}
