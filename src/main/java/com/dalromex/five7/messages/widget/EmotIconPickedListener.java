/*
 * Single-method callback that receives a chosen Emoticon; the pager adapter and the picker each
 * pass one along.
 */
package com.dalromex.five7.messages.widget;

import com.dalromex.five7.messages.Emoticon;

public interface EmotIconPickedListener {
	void onEmotIconPicked(Emoticon emoticon);

}
