/*
 * Builds a dialog without a window title from the base_dialog layout and keeps its title view and
 * content frame, so subclasses set the title and swap the body by layout id.
 */
package com.dalromex.five7.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalromex.five7.R;

/**
 * The app's dialog: a title over the content layout its subclass puts in.
 */
public class BaseDialog extends Dialog {
	private final TextView titleView;
	private final ViewGroup contentFrame;

	public BaseDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_dialog);
		titleView = (TextView) findViewById(R.id.base_dialog_title);
		contentFrame = (ViewGroup) findViewById(R.id.base_dialog_content);
	}

	public View setContentLayout(int layoutId) {
		// Clearing first means repeated calls replace the body instead of stacking layouts; the
		// returned view is the frame itself, since inflate attaches to it.
		contentFrame.removeAllViews();
		return LayoutInflater.from(getContext()).inflate(layoutId, contentFrame, true);
	}

	public void setDialogTitle(int titleId) {
		titleView.setText(titleId);
	}

	public void setDialogTitle(String title) {
		titleView.setText(title);
	}
}
