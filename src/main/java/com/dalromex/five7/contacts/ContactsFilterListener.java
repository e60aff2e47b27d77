package com.dalromex.five7.contacts;

/**
 * Told how many rows are left after the filter changed.
 */
public interface ContactsFilterListener {
    /**
     * count is the number of visible rows; filter may be null if setEntries runs before any filter
     * is set.
     */
    void onFilterApplied(String filter, int count);
}
