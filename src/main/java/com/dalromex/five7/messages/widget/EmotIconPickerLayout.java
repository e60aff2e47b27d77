/*
 * RelativeLayout subclass that stores a picked-emoticon listener and names
 * messages_emot_icons_picker as its content layout resource.
 */
package com.dalromex.five7.messages.widget;

import android.widget.RelativeLayout;

import com.dalromex.five7.R;

public class EmotIconPickerLayout extends RelativeLayout {
	private EmotIconPickedListener pickedListener;

	public void setEmotIconPickedListener(EmotIconPickedListener listener) {
		this.pickedListener = listener;
	}

	protected int getContentLayoutId() {
		return R.layout.messages_emot_icons_picker;
	}

	protected EmotIconPickerLayout() {
		super(null);
	}

}
