/*
 * Member list for the group-chat menu. setGroup triggers onDataChanged, which starts a
 * MemberLoader thread to filter and sort the members. The result is posted through
 * MenuUpdateHandler, which replaces members, reports the count to the MenuCallback and refreshes
 * the list. Each row shows a name or a "me" label, a status icon, an avatar and an owner label,
 * and in admin mode non-owner rows also get a remove button wired to the callback.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.groupchat.GroupChatMemberStatus;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupMenuAdapter extends AvatarListAdapter {

	/**
	 * Display list built by MemberLoader. getCount and getItem read this list instead of the raw
	 * items from setGroup, so the list stays empty until the first load finishes.
	 */
	List members = new ArrayList();
	
	MenuCallback callback;
	
	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs the adapter, and results are applied on that thread.
	 */
	private Handler handler = new MenuUpdateHandler(this);

	boolean adminMode;

	public GroupMenuAdapter(Activity activity) {
		super(activity);
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

	public void setAdminMode(boolean adminMode) {
		this.adminMode = adminMode;
	}
	
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int index) {
		return members.get(index);
	}

	@Override
	protected View getRowView(int position, View row, ViewGroup parent) {
		ResolvedGroupChatMember user = (ResolvedGroupChatMember) getItem(position);

		MemberViewHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.group_chat_menu_user_row, null);
			holder = MemberViewHolder.fromView(row);
			row.setTag(holder);
		}
		else {
			holder = (MemberViewHolder) row.getTag();
		}

		bindMember(holder, user);

		return row;
	}

	private void bindMember(MemberViewHolder holder, ResolvedGroupChatMember user) {
		if (user.getLogin().equals(GroupChatActivity.getCurrentUserName())) {
			holder.nameView.setText(R.string.gc_me_text);
		} else {
			String name = user.getDisplayName();
			holder.nameView.setText(name);
		}
		setStatusIcon(user, holder.statusIcon);
		setRowVisibility(user, holder);
		
		loadAvatar(user, holder.avatarView);
		
		holder.avatarStatusIcon.setVisibility(View.GONE);
	}

	private void setRowVisibility(GroupChatMember user, MemberViewHolder holder) {
		if (adminMode) {
			// ownerId comes from setGroup, which must have run before any rows are bound.
			if (ownerId.equals(user.getLogin())) {
				holder.adminLabel.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.GONE);
			} else {
				holder.adminLabel.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				// A fresh listener is created on each bind so the button acts on the member
				// currently shown in this recycled row.
				holder.removeButton.setOnClickListener(new MemberClickListener(this, user));
			}
		} else {
			holder.removeButton.setVisibility(View.GONE);
			if (ownerId.equals(user.getLogin())) {
				holder.adminLabel.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
			} else {
				holder.adminLabel.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setStatusIcon(GroupChatMember user, ImageView iconView) {
		GroupChatMemberStatus status = user.getStatus();
		
		// Any status other than JOINED or LEFT keeps the waiting icon.
		int iconRes = R.drawable.ic_gc_waiting;
		switch (status) {
		case JOINED:
			iconRes = R.drawable.ic_gc_joined;
			break;

		case LEFT:
			iconRes = R.drawable.ic_gc_left;
			break;

		default:
			break;
		}

		iconView.setBackgroundResource(iconRes);
	}


	@Override
	protected void onDataChanged() {
		// The load runs off the calling thread, and its results come back only through postResult.
		new Thread(new MemberLoader(this)).start();
	}


	void postResult(List list) {
		Message msg = handler.obtainMessage(0, list);
		handler.sendMessage(msg);
	}


	final void updateCount(List list) {
		if (callback != null) {
			int count = 0;

			for (Iterator it = list.iterator(); it.hasNext();) {
				GroupChatMember child = (GroupChatMember) it.next();
				// Deleted members are not counted, so two joined, one left and one deleted give a
				// count of 3.
				if (child.getStatus() != GroupChatMemberStatus.DELETED)
					count += 1;
			}
			callback.onCountChanged(count);
		}
	}
	
	final Comparator getComparator() {
		return new NameComparator(this);
	}

}
