/*
 * Click listener that calls the owning activity's refresh() on any click.
 */
package com.dalromex.five7.contacts;

import android.view.View;

class ContactInfoRefreshListener implements android.view.View.OnClickListener {

	final ContactInfoActivity activity;
	
	ContactInfoRefreshListener(ContactInfoActivity owner) {
		activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		activity.refresh();
	}
	
}
