/*
 * Hosts a handler-chosen layout and routes its clicks. setEventHandler inflates the handler's
 * layout into the bar, makes the bar the click listener of each listed button found in it, and
 * then calls onBottomBarReady. Each click on a Button is passed back to the handler.
 */
package com.dalromex.five7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A bar of buttons at the bottom of a screen; its handler gives the layout and takes the clicks.
 */
public class BottomBar extends FrameLayout implements View.OnClickListener {
	private BottomBarEventHandler eventHandler;

	public BottomBar(Context context) {
		super(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEventHandler(BottomBarEventHandler handler) {
		eventHandler = handler;
		// Clears any earlier layout, so a second handler replaces the buttons instead of adding to
		// them.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(handler.getBottomBarLayout(), this, true);
		for (int id : handler.getButtonIds()) {
			View button = findViewById(id);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
		handler.onBottomBarReady(this);
	}

	@Override
	public void onClick(View view) {
		if (eventHandler != null && view instanceof Button) {
			eventHandler.onBottomButtonClick((Button) view);
		}
	}
}
