/*
 * ViewPager that shows the deduplicated emoticons as pages of icon grids. On each measure it
 * derives columns from the width and rows from the icon count and a maximum height. It then forces
 * its own height to fit exactly those rows and reconfigures the adapter with that grid. The
 * picked-emoticon listener is passed through to the adapter and cleared when the view is detached.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dalromex.five7.R;
import com.jalvatra.util.Logger;

public class HorizontalEmotIconsPicker extends ViewPager {
	private EmotIconsPagerAdapter adapter;

	public HorizontalEmotIconsPicker(Context context) {
		super(context);
		initAdapter(context);
	}

	public HorizontalEmotIconsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter(context);
	}

	private void initAdapter(Context context) {
		adapter = new EmotIconsPagerAdapter(context);
		setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		Resources resources = getResources();

		int iconWidth = resources
				.getDimensionPixelSize(R.dimen.emot_icons_picker_icon_width);
		int iconHeight = resources
				.getDimensionPixelSize(R.dimen.emot_icons_picker_icon_height);
		int iconPadding = resources
				.getDimensionPixelSize(R.dimen.emot_icons_picker_icon_padding);
		int maxHeight = resources
				.getDimensionPixelSize(R.dimen.emot_icons_picker_max_height);

		// Columns that fit in the given width, at least one; e.g. width 480 with icon 40 and padding
		// 4 gives 480 / 48 = 10.
		final int columns = Math.max(1, widthSize / (iconWidth + iconPadding * 2));

		// No more rows than fit in the maximum height; the rest go to further pages.
		int rows = Math.min(computeRows(columns),
				(maxHeight - iconPadding * 4) / (iconHeight + iconPadding * 2));

		// Rows of padded icons plus four paddings; for example, 3 rows of 40 px icons with 4 px
		// padding give 48 * 3 + 16 = 160.
		int height = (iconHeight + iconPadding * 2) * rows + iconPadding * 4;

		Logger.info(String.format(
				"EMOTS maxH:%d H:%d rows : %d iconSize:%d iconPadding:%d",
				maxHeight, height, rows, iconHeight, iconPadding));

		// The incoming height spec is replaced by an exact one, so the pager takes this computed
		// height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY));

		// Runs on every measure pass, and configure notifies the adapter each time.
		adapter.configure(rows, columns, iconWidth, iconHeight, iconPadding);
	}

	protected int computeRows(int columns) {
		// Half of the rows needed to show every icon, rounded up: 50 icons in 10 columns need 5
		// rows, which gives 3.
		return (int) Math.ceil(
				(int) Math.ceil(adapter.emotIcons.length / (double) columns) / 2.0);
	}

	public void setEmotIconPickedListener(EmotIconPickedListener listener) {
		adapter.setEmotIconPickedListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the listener so the adapter no longer holds it after detach.
		adapter.setEmotIconPickedListener(null);
		super.onDetachedFromWindow();
	}

}
