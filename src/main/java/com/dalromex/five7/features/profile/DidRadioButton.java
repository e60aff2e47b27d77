/*
 * Radio button whose label is one number. setDidNumber also records in did whether that number is
 * a DID; setNumber leaves the flag unchanged.
 */
package com.dalromex.five7.features.profile;

import android.content.Context;
import android.widget.RadioButton;

/**
 * One of the user's numbers in the number choice.
 */
class DidRadioButton extends RadioButton {
	final UserDidNumberActivity activity;

	boolean did;

	DidRadioButton(UserDidNumberActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	void setNumber(String number) {
		setText(number);
	}

	void setDidNumber(String number, boolean did) {
		this.did = did;
		setText(number);
	}
}
