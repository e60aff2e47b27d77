/*
 * Dialog action that ignores its parameters and simply closes the dialog it was invoked from.
 */
package com.dalromex.five7.messages.groupchat.dialogs;

import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.ui.dialog.RegistrationDialog;

final class DismissCallback implements DialogAction {

	@Override
	public void onAction(RegistrationDialog dialog, Object... params) {
		dialog.close();

	}

}
