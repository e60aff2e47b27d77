package com.dalromex.five7.widget;

/**
 * What a {@link BottomBar} shows and whom it tells of its buttons.
 */
public interface BottomBarEventHandler {
	int getBottomBarLayout();

	/**
	 * Looked up in the inflated layout; an id that is not found gets no click listener.
	 */
	int[] getButtonIds();

	void onBottomBarReady(BottomBar bar);

	void onBottomButtonClick(Button button);
}
