/*
 * Keyboard action handler that turns the IME Send or Done action into a click on the activity's
 * send button, so sending from the keyboard runs the same code as tapping the button.
 */
package com.dalromex.five7.messages;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener
{
	final BaseMessageActivity activity;
	
	EditorActionListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE)
		{
			activity.sendButton.performClick();
			handled = true;
		}
		// Returning false for any other action leaves it to the default editor handling.
		return handled;
	}
}
