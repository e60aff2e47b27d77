/*
 * Fragment that asks for a phone number. OK strips every character except digits and '+'. An empty
 * result puts an error on the field and the fragment stays open. Otherwise the number goes to the
 * activity if it implements RegistrationResultListener, and the fragment removes itself. Cancel
 * and handleBackPressed remove the fragment and tell an activity that implements
 * RegistrationFragmentListener that it was dismissed.
 */
package com.dalromex.five7.registration.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalromex.five7.R;
import com.dalromex.five7.registration.fragment.RegistrationFragmentListener;
import com.dalromex.five7.util.StringUtils;

/**
 * Over its activity's content, takes the user's phone number and hands it to the activity
 * (a {@link RegistrationResultListener}); back or cancel closes it.
 */
public class RegistrationPhoneDialog extends Fragment implements View.OnClickListener {
	private EditText phoneField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_phone, container, false);
		phoneField = (EditText) view.findViewById(R.id.registration_phone_number);
		view.findViewById(R.id.registration_phone_ok).setOnClickListener(this);
		view.findViewById(R.id.registration_phone_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.registration_phone_ok) {
			// Example: "+1 (555) 010-20" becomes "+155501020"; a '+' is kept wherever it appears.
			String number = phoneField.getText().toString().replaceAll("[^+0-9]", "");
			if (StringUtils.isEmpty(number)) {
				phoneField.setError(getString(R.string.registration_phone_empty));
				return;
			}
			if (getActivity() instanceof RegistrationResultListener) {
				((RegistrationResultListener) getActivity()).onPhoneNumberRegistered(number);
			}
			close();
		} else {
			handleBackPressed();
		}
	}

	public void handleBackPressed() {
		close();
		if (getActivity() instanceof RegistrationFragmentListener) {
			((RegistrationFragmentListener) getActivity()).onRegistrationDismissed();
		}
	}

	private void close() {
		// The removal is not added to the back stack, so the activity has to call
		// handleBackPressed itself for back to close the fragment.
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}
