package com.applidium.headerlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Stand-in for the HeaderListView library: a list whose adapter (a SectionIndexer) gives the
 * sections, with the section of the top row pinned as a header above the list, not over it. List
 * positions are the adapter's positions.
 */
public class HeaderListView extends LinearLayout {
    private final SectionListView listView;
    private final TextView header;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setBackgroundColor(Color.LTGRAY);
        header.setTextColor(Color.BLACK);
        header.setPadding(16, 4, 16, 4);
        header.setVisibility(View.INVISIBLE);
        listView = new SectionListView(context);
        listView.setId(View.generateViewId());
        setOrientation(VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        updateHeader(listView, listView.getFirstVisiblePosition());
    }

    void updateHeader(ListView list, int firstVisible) {
        ListAdapter adapter = list.getAdapter();
        if (!(adapter instanceof SectionIndexer) || adapter.getCount() == 0) {
            header.setVisibility(View.INVISIBLE);
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        int section = indexer.getSectionForPosition(Math.max(0, firstVisible));
        header.setText(section < sections.length ? String.valueOf(sections[section]) : "");
        header.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the header in step with scrolling and data changes while passing scroll events on to
     * the listener the caller sets.
     */
    private class SectionListView extends ListView implements AbsListView.OnScrollListener {
        private OnScrollListener clientListener;

        SectionListView(Context context) {
            super(context);
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            // Unlike ListView, where this replaces the scroll listener, here the caller's listener
            // is only stored and then called after each header update, so the header keeps
            // tracking the scroll.
            clientListener = l;
        }

        @Override
        protected void handleDataChanged() {
            super.handleDataChanged();
            updateHeader(this, getFirstVisiblePosition());
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (clientListener != null) {
                clientListener.onScrollStateChanged(view, scrollState);
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateHeader(this, firstVisibleItem);
            if (clientListener != null) {
                clientListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
