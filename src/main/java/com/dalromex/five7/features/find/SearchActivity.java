/*
 * Search screen. Each edit of the input goes through SearchTextWatcher to the SearchBar, which
 * reports back through the SearchListener methods here. Results and plain numbers are shown on the
 * bar, and clearing empties it and makes it inactive.
 */
package com.dalromex.five7.features.find;

import android.os.Bundle;
import android.widget.EditText;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.features.search.SearchBar;
import com.dalromex.five7.features.search.SearchListener;
import com.dalromex.five7.features.search.SearchResult;

/**
 * Finds the contact whose number holds the typed digits, or shows the typed number when none
 * does.
 */
public class SearchActivity extends BaseActivity implements SearchListener {

	SearchBar searchBar;

	EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		searchBar = (SearchBar) findViewById(R.id.search_result);
		searchBar.setListener(this);
		searchBar.setActive(false);
		searchInput = (EditText) findViewById(R.id.search_input);
		// searchBar must be assigned before this watcher is attached, because the watcher reads
		// the field on every edit.
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onSearchResult(SearchResult result) {
		searchBar.showResult(result);
	}

	@Override
	public void onSearchNumber(String number) {
		searchBar.showNumber(number);
	}

	@Override
	public void onSearchCleared() {
		searchBar.setText("");
		searchBar.setActive(false);
	}

	/**
	 * Does nothing, so closing the search leaves the bar as it is.
	 */
	@Override
	public void onSearchClosed() {
	}
}
