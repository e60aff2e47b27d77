package com.dalromex.five7.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Checks a field on each change of its text and tells the subclass whether it is valid.
 */
public abstract class FieldValidator implements TextWatcher {
	protected final Context context;
	protected String errorMessage;
	private boolean lengthSet;

	public FieldValidator(Context context) {
		this.context = context;
	}

	/**
	 * Must return the field this watcher is on, because afterTextChanged puts the length limit
	 * there.
	 */
	public abstract EditText getInputField();

	public abstract boolean isValid(String text);

	public abstract void onValid();

	public abstract void onInvalid();

	/** The longest text the field takes, or -1 for no limit. */
	protected int getMaxLength() {
		return -1;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		// The limit is set once, on the first change; a limit of 0 or -1 sets none. setFilters
		// replaces any filters the field already had.
		if (!lengthSet && getMaxLength() > 0) {
			lengthSet = true;
			getInputField().setFilters(new InputFilter[] { new InputFilter.LengthFilter(getMaxLength()) });
		}
		if (isValid(text.toString())) {
			onValid();
		} else {
			onInvalid();
		}
	}
}
