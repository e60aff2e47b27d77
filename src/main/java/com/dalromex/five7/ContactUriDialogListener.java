/*
 * Click handler for a dialog list. It picks one of a contact's URIs by the clicked position and
 * passes it, with the stored index, to VippieApplication.handleUriAction before dismissing the
 * dialog.
 */
package com.dalromex.five7;

import android.content.Context;
import android.content.DialogInterface;

import com.dalromex.five7.contacts.ContactNumberLabels;
import com.jalvatra.util.Uri;

final class ContactUriDialogListener implements DialogInterface.OnClickListener {
	
	final ContactNumberLabels contactList;
	
	final Context context;	
	
	final int index;

	ContactUriDialogListener(ContactNumberLabels contactList, Context context, int index) {
		this.contactList = contactList;
		this.context = context;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// whichButton must be a list item position within getUris().
		Uri uri = contactList.getUris()[whichButton];
		VippieApplication.handleUriAction(context, uri, index);
        dialog.dismiss();
	}
};
