package com.dalromex.five7.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 * Closes the popup and opens a chat with the bound URI, passed on as its general Uri type.
 */
class SmsClickListener2 implements View.OnClickListener
{
	final PopupWindow		popupWindow;
	final ContactsListItem	owner;
	final Context context;
	final SipUri uri;

	SmsClickListener2(ContactsListItem owner, PopupWindow popupWindow, Context context, SipUri uri)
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
        popupWindow.dismiss();
        VippieApplication.startChat(context, (Uri) uri);
	}
}
