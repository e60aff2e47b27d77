package com.dalromex.five7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Shows that something is on its way (a message being sent, the other side typing).
 */
public class SendingIndicator extends ProgressBar {

	public SendingIndicator(Context context) {
		super(context);
	}

	public SendingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		// Indeterminate mode is the running animation. stop only ends it and does not hide the
		// view.
		setIndeterminate(true);
	}

	public void stop() {
		setIndeterminate(false);
	}
}
