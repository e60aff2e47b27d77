package com.dalromex.five7.contacts;

/**
 * Told when the details screen switches page.
 */
interface ContactInfoPageCallback {
    /**
     * Takes no page index, so the receiver has to find the current page itself.
     */
    void onPageChanged();
}
