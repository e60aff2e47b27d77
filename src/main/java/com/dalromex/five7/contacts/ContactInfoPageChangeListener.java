/*
 * On each page switch of the view flow, refreshes the activity's header and buttons, then notifies
 * pageCallback if one is set; the view and position arguments are not used.
 */
package com.dalromex.five7.contacts;

import android.view.View;

import com.dalromex.five7.widget.viewflow.ViewSwitchListener;

class ContactInfoPageChangeListener implements ViewSwitchListener {

	final ContactInfoActivity activity;
	
	ContactInfoPageChangeListener(ContactInfoActivity owner) {
		activity = owner;
	}
	
	@Override
	public void onSwitched(View view, int position) {
		activity.refreshHeader();
		activity.refreshButtons();
		if(activity.pageCallback!=null){
			activity.pageCallback.onPageChanged();
		}
	}

}
