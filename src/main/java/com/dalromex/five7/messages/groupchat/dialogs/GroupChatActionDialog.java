/*
 * Base dialog for group-chat confirmations. The constructor sets default Cancel and Join labels
 * and the group-chat button colours, hides the title and the button icon, and marks the dialog
 * non-dismissible, which leaves the factories free to override labels and content.
 */
package com.dalromex.five7.messages.groupchat.dialogs;

import android.app.Activity;

import com.dalromex.five7.R;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

public class GroupChatActionDialog extends RegistrationDialog {

	public GroupChatActionDialog(Activity activity) {
		super(activity);

		setupButtons(activity);
		
		setDismissible(false);
	}

	private void setupButtons(Activity activity) {
		setNegativeButtonText(activity.getString(R.string.button_cancel));
		setPositiveButtonText(activity.getString(R.string.button_join));
		
		primaryButton.setBackgroundResource(R.color.row_primary_gc);
		secondaryButton.setBackgroundResource(R.color.row_secondary_gc);
		
		setTitleVisible(false);
		setButtonIconVisible(false);
	}
}
