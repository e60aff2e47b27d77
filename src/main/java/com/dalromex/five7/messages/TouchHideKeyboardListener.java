/*
 * Touch listener that, on a finger-down while the message field has focus, clears that focus and
 * hides the keyboard, and on any touch closes a visible emoticon picker; it never consumes the
 * event.
 */
package com.dalromex.five7.messages;

import android.view.MotionEvent;
import android.view.View;

class TouchHideKeyboardListener implements View.OnTouchListener
{
	final BaseMessageActivity activity;
	
	TouchHideKeyboardListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(activity.messageEdit.hasFocus() && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.messageEdit.clearFocus();
			activity.hideKeyboard();
		}
		
		if(activity.isEmotPickerVisible())
			activity.setEmotPickerVisible(false);
		
		return false;
	}
}
