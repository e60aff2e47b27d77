/*
 * Touch listener that hides the attachment popup when a touch lands outside its window; returning
 * false lets the touch carry on to other handlers.
 */
package com.dalromex.five7.messages;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener
{
	final BaseMessageActivity activity;
	
	OutsideTouchListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public boolean onTouch(View v, MotionEvent event)
    {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			activity.hideAttachmentPopup();
		return false;
    }
}
