package com.dalromex.five7.features.search;

/**
 * Events of a number search: a matching contact, a number with no match, cleared input, closed bar.
 */
public interface SearchListener {

    public void onSearchResult(SearchResult result);

    public void onSearchNumber(String number);

    public void onSearchCleared();

    /**
     * search sends this right after onSearchCleared when the input holds no digits.
     */
    public void onSearchClosed();
}
