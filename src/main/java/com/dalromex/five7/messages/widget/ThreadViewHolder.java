/*
 * Keeps a thread row's child views, found once by the threads adapter and reused through the row's
 * tag.
 */
package com.dalromex.five7.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

class ThreadViewHolder {
	public ImageView avatarView;
	public ImageView statusIcon;
	public TextView addressView;
	public TextView snippetView;
	public TextView dateView;
	public ImageView externalIcon;
}
