/*
 * Touch interceptor for the actions popup. It closes the popup on a touch outside its window and
 * always returns false, so every event still gets normal handling.
 */
package com.dalromex.five7.contacts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissTouchListener implements View.OnTouchListener
{
	final PopupWindow		popupWindow;
	final ContactsListItem	owner;

	PopupDismissTouchListener(ContactsListItem owner,  PopupWindow popupWindow)
	{
		this.owner = owner;
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			// dismiss on normal click outside popup
			popupWindow.dismiss();
		}
		return false;
	}
}
