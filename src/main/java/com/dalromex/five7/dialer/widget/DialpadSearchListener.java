/*
 * Bridges search events to the dialpad: number, clear and result events post tasks that run later
 * on the dialpad handler's thread, while a result also updates the search bar at once and closing
 * just deactivates it.
 */
package com.dalromex.five7.dialer.widget;

import com.dalromex.five7.features.search.SearchListener;
import com.dalromex.five7.features.search.SearchResult;

class DialpadSearchListener implements SearchListener {
    
    final Dialpad dialpad;
    
    DialpadSearchListener(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void onSearchResult(final SearchResult result) {
        dialpad.searchBar.showResult(result);
        dialpad.handler.post(new FreeTypeTask(this, result));
    }

    @Override
    public void onSearchNumber(final String number) {
        dialpad.handler.post(new CheckNumberTask(this, number));
    }

    @Override
    public void onSearchCleared() {
        dialpad.handler.post(new ClearDialpadTask(this));
    }

    @Override
    public void onSearchClosed() {
        dialpad.searchBar.setActive(false);
    }
}
