package com.dalromex.five7.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * Closes the popup and opens a chat with the URI captured when the row was bound.
 */
class FreeSmsClickListener implements View.OnClickListener
{
	final PopupWindow		popupWindow;
	final ContactsListItem	owner;
	final Context context;
	/**
	 * Fixed when the row was bound, so later changes to the row do not reach this listener.
	 */
	final SipUri uri;

	FreeSmsClickListener(ContactsListItem owner, PopupWindow popupWindow, Context context, SipUri uri)
	{
		this.owner = owner;
		this.popupWindow = popupWindow;
		this.context = context;
		this.uri = uri;
	}

	@Override
	public void onClick(View v)
	{
		Logger.debug("Contacts: free sms clicked");
        // The popup is dismissed before the chat starts, so it is closed whatever startChat does.
        popupWindow.dismiss();
        VippieApplication.startChat(context, uri);
	}
}
