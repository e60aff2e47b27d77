/*
 * After every edit, passes the whole current text to the activity's search bar. The two earlier
 * hooks stay empty because only the finished text is searched.
 */
package com.dalromex.five7.features.find;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again on every change of the typed text.
 */
class SearchTextWatcher implements TextWatcher {
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchBar.search(s.toString());
	}
}
