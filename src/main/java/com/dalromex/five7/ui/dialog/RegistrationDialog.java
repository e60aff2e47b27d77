/*
 * Wraps a plain Dialog built from the registration_dialog layout and offers setters for the title,
 * icon, body, button texts and visibility. Both buttons share one click handler, which runs the
 * positive or negative DialogAction. A button without an action just closes the dialog, so an
 * action must close the dialog itself if it should end.
 */
package com.dalromex.five7.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;

/**
 * A dialog with a title, a content layout and two buttons, each running its {@link DialogAction}
 * (a button with none closes the dialog).
 */
public class RegistrationDialog implements View.OnClickListener {
	/**
	 * Wrapped rather than extended; subclasses reach it and the two buttons through these
	 * protected fields.
	 */
	protected final Dialog dialog;
	protected final Button primaryButton;
	protected final Button secondaryButton;
	private final TextView titleView;
	private final ImageView buttonIcon;
	private final ViewGroup contentFrame;
	private DialogAction positiveAction;
	private DialogAction negativeAction;

	public RegistrationDialog(Activity activity) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.registration_dialog);
		titleView = (TextView) dialog.findViewById(R.id.registration_dialog_title);
		buttonIcon = (ImageView) dialog.findViewById(R.id.registration_dialog_icon);
		contentFrame = (ViewGroup) dialog.findViewById(R.id.registration_dialog_content);
		primaryButton = (Button) dialog.findViewById(R.id.registration_dialog_positive);
		secondaryButton = (Button) dialog.findViewById(R.id.registration_dialog_negative);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
	}

	/**
	 * Removing the old views first lets the body be replaced; the returned view is the content
	 * frame, so callers look up their views inside it.
	 */
	public View setContentLayout(int layoutId) {
		contentFrame.removeAllViews();
		return LayoutInflater.from(dialog.getContext()).inflate(layoutId, contentFrame, true);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden title takes up no space.
	 */
	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setButtonIconVisible(boolean visible) {
		buttonIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setButtonIcon(int drawableId) {
		buttonIcon.setImageResource(drawableId);
	}

	public void setNegativeButtonVisible(boolean visible) {
		secondaryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setPositiveButtonText(String text) {
		primaryButton.setText(text);
	}

	public void setNegativeButtonText(String text) {
		secondaryButton.setText(text);
	}

	public void setPositiveAction(DialogAction action) {
		positiveAction = action;
	}

	public void setNegativeAction(DialogAction action) {
		negativeAction = action;
	}

	/** A dialog that is not dismissible closes only through its buttons. */
	public void setDismissible(boolean dismissible) {
		dialog.setCancelable(dismissible);
		dialog.setCanceledOnTouchOutside(dismissible);
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	@Override
	public void onClick(View view) {
		// Any view other than the primary button, in practice the secondary one, takes the
		// negative action.
		DialogAction action = view == primaryButton ? positiveAction : negativeAction;
		if (action != null) {
			// No params are passed, so actions receive an empty array.
			action.onAction(this);
		} else {
			close();
		}
	}
}
