/*
 * Acts as the back action for a popup. A ContactInfoActivityPopup in share mode leaves share mode
 * and stays open, and any other activity is finished.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.view.View;

class PopupBackClickListener implements View.OnClickListener {

	final Activity popup;

	PopupBackClickListener(Activity popup) {
		this.popup = popup;
	}

	public void onClick(View view) {
		if (popup instanceof ContactInfoActivityPopup && ((ContactInfoActivityPopup) popup).isShareMode()) {
			((ContactInfoActivityPopup) popup).exitShareMode();
		} else {
			popup.finish();
		}
	}

}
