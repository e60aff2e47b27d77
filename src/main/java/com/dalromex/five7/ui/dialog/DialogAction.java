package com.dalromex.five7.ui.dialog;

/**
 * What a button of a {@link RegistrationDialog} does.
 */
public interface DialogAction {
	/**
	 * Buttons call this with no params; the dialog stays open unless the action closes it.
	 */
	void onAction(RegistrationDialog dialog, Object... params);
}
