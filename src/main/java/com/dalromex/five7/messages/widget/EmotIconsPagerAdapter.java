/*
 * Pager adapter that splits the emoticon set into pages, each page being one GridView. The
 * constructor drops emoticons that share an icon resource id. configure then sets rows, columns
 * and icon sizes and computes the page count, which stays 0 until configure runs. Each page's grid
 * gets an ImageGridAdapter starting at that page's offset, plus a click listener tied back to this
 * adapter, which holds the picked-emoticon listener.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalromex.five7.messages.Emoticon;
import com.dalromex.five7.messages.Emoticons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class EmotIconsPagerAdapter extends PagerAdapter {
	/**
	 * Package-private so the picker can work out rows from the icon count.
	 */
	Emoticon[] emotIcons;
	private int pageCount;
	private Context context;
	private int pageSize;
	private int columns;
	/**
	 * Package-private and null until set; each grid's click listener receives this adapter.
	 */
	EmotIconPickedListener listener;
	private int iconWidth;
	private int iconHeight;
	private int iconPadding;

	public EmotIconsPagerAdapter(Context context) {
		this.context = context;
		emotIcons = removeDuplicateIcons(Emoticons.getEmoticons());
	}

	/**
	 * Keeps the first emoticon for each icon resource id and preserves order; resource ids 5, 7, 5
	 * leave only the first two emoticons.
	 */
	private Emoticon[] removeDuplicateIcons(Emoticon[] source) {
		Set<Integer> duplicatesDetector = new HashSet<Integer>();
		List<Emoticon> filteredIcons = new ArrayList<Emoticon>();

		for (Emoticon emoticon : source) {
			Integer iconResId = emoticon.getIconResId();

			if (!duplicatesDetector.contains(iconResId)) {
				duplicatesDetector.add(iconResId);
				filteredIcons.add(emoticon);
			}
		}

		Emoticon[] result = new Emoticon[filteredIcons.size()];
		filteredIcons.toArray(result);

		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the grid view itself, so identity with the
		// view is the match.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		GridView emotIconsGrid = new GridView(context);

		emotIconsGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		emotIconsGrid.setHorizontalSpacing(0);
		emotIconsGrid.setVerticalSpacing(0);
		emotIconsGrid.setNumColumns(columns);
		emotIconsGrid.setGravity(Gravity.CENTER);
		emotIconsGrid.setOnItemClickListener(new ItemClickListener(this));
		emotIconsGrid.setPadding(0, 0, 0, 0);

		// Index of the page's first icon; page 2 with 24 icons per page starts at index 48.
		int offset = position * pageSize;

		ImageGridAdapter adapter = new ImageGridAdapter(context, emotIcons,
				offset, pageSize, iconWidth, iconHeight, iconPadding);

		emotIconsGrid.setAdapter(adapter);

		ViewPager pager = (ViewPager) container;
		pager.addView(emotIconsGrid, 0);

		return emotIconsGrid;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		GridView view = (GridView) object;
		pager.removeView(view);
	}

	public void configure(int rows, int columns, int iconWidth, int iconHeight,
			int iconPadding) {
		this.pageSize = rows * columns;
		this.columns = columns;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.iconPadding = iconPadding;

		// The page count must be recomputed before notifying, since getCount reads it.
		computePageCount();

		notifyDataSetChanged();
	}

	private void computePageCount() {
		// Ceiling division: 50 icons at 24 per page give 2 full pages plus 1 partial page, so 3.
		this.pageCount = emotIcons.length / pageSize;
		if (emotIcons.length % pageSize > 0) {
			pageCount += 1;
		}
	}

	public void setEmotIconPickedListener(EmotIconPickedListener listener) {
		this.listener = listener;
	}
}
