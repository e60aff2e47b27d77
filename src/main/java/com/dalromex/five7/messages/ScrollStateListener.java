/*
 * Scroll listener that pauses the activity's updates while the user drags the list with a finger,
 * and resumes them once scrolling stops.
 */
package com.dalromex.five7.messages;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener
{
	final BaseMessageActivity activity;

	ScrollStateListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
	    
    }

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // A fling does not change the setting, so updates stay paused from the start of a drag
        // until the list is idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        	activity.setUpdatesEnabled(false);
        
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        	activity.setUpdatesEnabled(true);
    }
}
