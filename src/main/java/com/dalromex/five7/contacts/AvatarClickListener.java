/*
 * Click handler that asks the owning contact row to show its actions popup, anchored on the image
 * and using the SIP URI captured when the row was bound.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalvatra.sip.SipUri;

class AvatarClickListener implements View.OnClickListener
{
	final Context			context;
	final ImageView		target;
	final ContactsListItem	owner;
	final SipUri			uri;

	AvatarClickListener(ContactsListItem owner, Context context, ImageView target, SipUri uri)
	{
		this.owner = owner;
		this.context = context;
		this.target = target;
		this.uri = uri;
		
	}

	@Override
	public void onClick(View v)
	{
		owner.showActionsPopup(context, target, uri);
		
	}
}
