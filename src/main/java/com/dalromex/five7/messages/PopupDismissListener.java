/*
 * Dismiss callback for a popup window; it keeps a reference to the activity but does nothing when
 * the popup closes.
 */
package com.dalromex.five7.messages;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
	final BaseMessageActivity activity;
	
	PopupDismissListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onDismiss()
    {
    }
}
