/*
 * Forwards a click on one view to the stored image by calling performClick on it, so both views
 * run the same click listener.
 */
package com.dalromex.five7.contacts;

import android.view.View;
import android.widget.ImageView;

class AvatarPerformClickListener implements View.OnClickListener
{

	final ImageView		avatarImage;
	final ContactsListItem	owner;


	AvatarPerformClickListener(ContactsListItem owner, ImageView avatarImage)
	{
		this.owner = owner;
		this.avatarImage = avatarImage;
		
	}

	@Override
	public void onClick(View v)
	{
		avatarImage.performClick();
	}
}
