/*
 * Click handler for the popup's call button: it logs the tap, closes the popup first and then asks
 * the application to place a call to the URI captured when the row was bound, using mode 1.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class FreeCallClickListener implements View.OnClickListener
{
	final PopupWindow		popupWindow;
	final ContactsListItem	owner;
	final Context context;
	final SipUri uri;

	FreeCallClickListener(ContactsListItem owner, PopupWindow popupWindow, Context context, SipUri uri)
	{
		this.owner = owner;
		this.popupWindow = popupWindow;
		this.context = context;
		this.uri = uri;
	}

	@Override
	public void onClick(View v)
	{
		Logger.debug("Contacts: free call clicked");
        popupWindow.dismiss();
        VippieApplication.placeCallWithMode(context, uri, 1);
	}
}
