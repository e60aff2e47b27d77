/*
 * Feeds one page of emoticon icons to a grid. It shows a slice of a shared Emoticon array,
 * starting at start and holding at most length items. Each item is an ImageView sized to the icon
 * plus padding on every side. Positions are offsets into that slice, and getItem returns the
 * Emoticon itself so a click listener can read it back from the adapter.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.five7.messages.Emoticon;

class ImageGridAdapter extends BaseAdapter {
    private Emoticon items[];
    private int start;
    private int length;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int padding;
    private int cellWidth;
    private int cellHeight;

    public ImageGridAdapter(Context context, Emoticon[] allItems, int start, int length, int itemWidth, int itemHeight, int padding) {
        this.items = allItems;
        this.start = start;
        this.length = length;
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.padding = padding;
        // Each cell is the item plus padding on both sides, e.g. itemWidth 32 and padding 4 give
        // cellWidth 40.
        cellWidth = padding*2+itemWidth;
        cellHeight = padding*2+itemHeight;
    }

    public int getCount() {
        // The last page can be shorter than length. With 50 emoticons, start 42 and length 20,
        // this gives min(20, 8) = 8 cells.
        return Math.min(length, items.length-start);
    }

    public Object getItem(int position) {
        // Grid positions are relative to the page, so they are shifted by start into the shared
        // array.
        return items[start+position];
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled view still has the previous cell's settings, so size, image, scaling and padding
     * are all set again on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView != null)
            imageView = (ImageView) convertView;
        else
            imageView = new ImageView(context);
        Emoticon emoticon = (Emoticon) getItem(position);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(cellWidth, cellHeight);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(emoticon.getIconResId());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(padding, padding, padding, padding);
        return imageView;
    }
}
