/*
 * Holds the views of one inflated SIP contact row, so a recycled row view can be rebound through
 * its tag without repeating findViewById lookups.
 */
package com.dalromex.five7.contacts;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.widget.CheckableRelativeLayout;

class ContactListRowHolder
{

	public ImageView	avatarImage;
	public ImageView	avatarStatusIcon;
	public TextView		nameView;
	public TextView		numberView;
	public ImageView	imIcon;
	public TextView		presenceView;
	public CheckBox		checkBox;
	public ImageView	actionsIcon;
	public FrameLayout	actionsLayout;
	public CheckableRelativeLayout		parentLayout;

}
