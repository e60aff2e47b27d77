/*
 * Replaces the popup with a ContactsActivityPopup. It first runs back handling, then opens the
 * contacts popup with filter 0 and the helper's extras. It forwards the result, so the new
 * activity answers whoever started this popup.
 */
package com.dalromex.five7.contacts;

import android.content.Intent;
import android.view.View;

class PopupPickClickListener implements View.OnClickListener {
	final ContactInfoActivityPopup popup;

	PopupPickClickListener(ContactInfoActivityPopup popup) {
		this.popup = popup;
	}

	public void onClick(View v) {
		popup.onBackPressed();
		Intent intent = new Intent(popup.getActivityContext(), ContactsActivityPopup.class);
        ContactsActivity.setFilter(intent, 0);
        popup.contactsHelper.prepareIntent(intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		popup.startActivity(intent);
		popup.finish();
	}
}
