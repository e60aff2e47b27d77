/*
 * Mirrors a ListAdapter as plain vertical children. Setting an adapter registers an observer on
 * it, and every change or invalidation rebuilds all the children from scratch.
 */
package com.dalromex.five7.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that does not scroll itself, for use inside a ScrollView: one child per adapter item.
 */
public class LinearListView extends LinearLayout {
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter newAdapter) {
		// Unhooks the old adapter first; otherwise its later changes would still rebuild this
		// view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillChildren();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void fillChildren() {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing null as convertView builds a fresh view for each item and recycles none,
				// so every rebuild calls getView once per item. An empty or null adapter leaves no
				// children.
				addView(adapter.getView(i, null, this));
			}
		}
	}
}
