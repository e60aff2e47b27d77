/*
 * Click handler for the popup's cancel button: it logs the dismissal and closes the popup window
 * it was built with, and starts no action.
 */
package com.dalromex.five7.contacts;

import android.view.View;
import android.widget.PopupWindow;

import com.jalvatra.util.Logger;

class CancelActionsClickListener implements View.OnClickListener
{
	final PopupWindow		popupWindow;
	final ContactsListItem	owner;

	CancelActionsClickListener(ContactsListItem owner, PopupWindow popupWindow)
	{
		this.owner = owner;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v)
	{
		Logger.debug("Contacts: free actions popup dismissed");
        popupWindow.dismiss();
	}
}
