package com.dalromex.five7.contacts;

import android.view.View;

/**
 * Adds the shown contact to the phonebook's favourites.
 */
class FavouriteClickListener implements View.OnClickListener {
    final ContactNumbersAdapter adapter;

    FavouriteClickListener(ContactNumbersAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        adapter.activity.addToFavourites();
    }
}
