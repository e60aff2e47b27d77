/*
 * Handles a tap on an emoticon grid by taking the Emoticon from the grid's adapter and passing it
 * to the listener held by the owning pager adapter.
 */
package com.dalromex.five7.messages.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dalromex.five7.messages.Emoticon;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final EmotIconsPagerAdapter owner;

    ItemClickListener(EmotIconsPagerAdapter owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Emoticon emoticon = (Emoticon) parent.getAdapter().getItem(position);
        // The listener is read from the owner at click time, so a listener set or cleared later
        // still applies. A null listener means the click is ignored.
        EmotIconPickedListener listener = this.owner.listener;
        if (listener != null)
            listener.onEmotIconPicked(emoticon);
    }
}
