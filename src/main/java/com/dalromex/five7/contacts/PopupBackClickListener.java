package com.dalromex.five7.contacts;

import android.view.View;

/**
 * Back leaves share mode first and only closes the popup when it is not in share mode.
 */
class PopupBackClickListener implements View.OnClickListener {

	final ContactInfoActivityPopup popup;

	PopupBackClickListener(ContactInfoActivityPopup popup) {
		this.popup = popup;
	}

	public void onClick(View view) {
		if (popup.isShareMode()) {
			popup.exitShareMode();
		} else {
			popup.finish();
		}
	}

}
