/*
 * Keeps a checked flag that lists reach through Checkable, and shows it as the state_checked
 * drawable state so selectors can draw checked rows; enabledToCheck limits how the flag may
 * change.
 */
package com.dalromex.five7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A list row that can be checked; a row not enabled to check keeps its state.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
	private boolean checked;
	private boolean enabledToCheck = true;

	public CheckableRelativeLayout(Context context) {
		super(context);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnabledToCheck(boolean enabled) {
		enabledToCheck = enabled;
	}

	@Override
	public void setChecked(boolean value) {
		// With checking disabled only true gets through: the row can still be checked but never
		// unchecked, and toggle does nothing.
		if (enabledToCheck || value) {
			checked = value;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		if (enabledToCheck) {
			setChecked(!checked);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so mergeDrawableStates has room to add state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE);
		}
		return state;
	}
}
