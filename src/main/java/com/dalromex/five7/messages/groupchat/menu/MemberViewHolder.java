/*
 * Holder that caches the child views of one group_chat_menu_user_row. Each view is looked up once
 * when the row is inflated and is reused on later binds through the row tag.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.five7.R;

class MemberViewHolder {
	public LinearLayout container;
	public TextView nameView;
	public TextView statusView;
	public ImageView statusIcon;
	public TextView adminLabel;
	public ImageView avatarView;
	public ImageView avatarStatusIcon;
	public ImageButton removeButton;

	/**
	 * A field stays null if the inflated row has no view with the matching id, because
	 * findViewById returns null in that case.
	 */
	static MemberViewHolder fromView(View row) {
		MemberViewHolder holder = new MemberViewHolder();

		holder.container = (LinearLayout) row.findViewById(R.id.gc_menu_user_container);
		holder.nameView = (TextView) row.findViewById(R.id.gc_menu_user_name);
		holder.statusIcon = (ImageView) row.findViewById(R.id.gc_menu_user_status_icon);
		holder.statusView = (TextView) row.findViewById(R.id.gc_menu_user_status);
		holder.adminLabel = (TextView) row.findViewById(R.id.gc_menu_user_admin);
		holder.avatarView = (ImageView) row.findViewById(R.id.avatar_image);
		holder.avatarStatusIcon = (ImageView) row.findViewById(R.id.avatar_status_icon);
		holder.removeButton = (ImageButton) row.findViewById(R.id.gc_menu_remove_user);
		
		return holder;
	}
}
