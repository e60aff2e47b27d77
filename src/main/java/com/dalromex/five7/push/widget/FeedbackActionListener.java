package com.dalromex.five7.push.widget;

/** Choices of the feedback push content. */
public interface FeedbackActionListener {
	/**
	 * Both are called right after the thanks text is shown.
	 */
	void scheduleFeedback();

	void scheduleMarket();
}
