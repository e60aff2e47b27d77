package com.dalromex.five7.contacts;

import android.view.View;

/**
 * Keeps the root view of a row or header whose child views a subclass caches.
 */
public class ViewHolderBase {
    /**
     * Final, so a holder stays tied to one view for its whole life.
     */
    protected final View view;

    public ViewHolderBase(View view) {
        this.view = view;
    }
}
