/*
 * Passes focus changes of the watched view on to the activity's typing state: true when focus is
 * gained, false when it is lost.
 */
package com.dalromex.five7.messages;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener
{
	final BaseMessageActivity activity;
	
	FocusChangeListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.updateTypingState(hasFocus);
	}
}
