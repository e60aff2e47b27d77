package com.dalromex.five7.messages.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dalromex.five7.messages.Emoticon;

/**
 * Forwards a tapped grid cell to the owning pager adapter's listener; taps are dropped while that
 * listener is null.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final EmotIconsPagerAdapter owner;

    ItemClickListener(EmotIconsPagerAdapter aowner) {
        this.owner = aowner;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position is relative to the page's adapter, which maps it onto the shared emoticon
        // array.
        Emoticon emoticon = (Emoticon) adapterview.getAdapter().getItem(i);
        EmotIconPickedListener emoticonpickedlistener = this.owner.listener;
        if (emoticonpickedlistener != null)
            emoticonpickedlistener.onEmotIconPicked(emoticon);
    }
}
