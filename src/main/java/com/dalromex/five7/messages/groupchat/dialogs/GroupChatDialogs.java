/*
 * Static factories that each build a new GroupChatActionDialog, swap in a content layout and
 * button labels, and attach the caller's DialogAction callbacks. The remove-user and invite
 * variants also fill a TextView in the inflated content with a formatted message. The start-group
 * variant hides the negative button and closes itself on confirm. Dialogs are returned without
 * being shown, so the caller decides when to display them.
 */
package com.dalromex.five7.messages.groupchat.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;
import com.dalromex.five7.ui.dialog.DialogAction;

import java.util.List;

public class GroupChatDialogs {

	public static GroupChatActionDialog createLeaveDialog(Activity activity, DialogAction callback) {
		GroupChatActionDialog dialog = new GroupChatActionDialog(activity);
		dialog.setContentLayout(R.layout.groupchat_dialog_leave);
		dialog.setPositiveButtonText(activity.getResources().getString(R.string.button_leave));
		dialog.setPositiveAction(callback);
		
		return dialog;
	}

	public static GroupChatActionDialog createDeleteDialog(Activity activity, DialogAction callback) {
		GroupChatActionDialog dialog = new GroupChatActionDialog(activity);
		dialog.setContentLayout(R.layout.groupchat_dialog_delete);
		dialog.setPositiveButtonText(activity.getResources().getString(R.string.button_leave));
		dialog.setPositiveAction(callback);
		
		return dialog;
	}

	public static GroupChatActionDialog createRemoveUserDialog(Activity activity, String name, DialogAction callback) {
		GroupChatActionDialog dialog = new GroupChatActionDialog(activity);
		// setContentLayout returns the inflated view, and that view is needed to find the message
		// TextView inside it.
		View view = dialog.setContentLayout(R.layout.groupchat_dialog_delete_user);
		dialog.setPositiveButtonText(activity.getResources().getString(R.string.button_remove));
		dialog.setPositiveAction(callback);

		TextView info = (TextView) view.findViewById(R.id.groupchat_dialog_remove_user);
		// The resource string is a format pattern, and the member's name is its only argument.
		String message = String.format(activity.getResources().getString(R.string.gc_delete_user_text), name);
		info.setText(message);
		
		return dialog;
	}

	public static GroupChatActionDialog createInviteDialog(Activity activity, GroupChat group, DialogAction onJoin, DialogAction onDecline) {
		GroupChatActionDialog dialog = new GroupChatActionDialog(activity);
		View view = dialog.setContentLayout(R.layout.groupchat_dialog_invite);
		dialog.setNegativeButtonText(activity.getResources().getString(R.string.button_decline));
		dialog.setPositiveButtonText(activity.getResources().getString(R.string.button_join));
		dialog.setNegativeAction(onDecline);
		dialog.setPositiveAction(onJoin);
		
		
		TextView info = (TextView) view.findViewById(R.id.groupchat_dialog_invite_user);
		// This is null when no member's login matches the owner, and the null is then passed as
		// the name argument.
		String name = getCreatorName(group);
		String subject = group.getSubject();
		// Every entry from getMembers is counted regardless of status, so a group with four listed
		// members shows 4.
		Integer memberCount = Integer.valueOf(group.getMembers().size());
		String message = String.format(activity.getResources().getString(R.string.gc_invitation_info), name, subject, memberCount);
		
		info.setText(message);
		
		return dialog;
	}

	public static GroupChatActionDialog createStartGroupDialog(Activity activity) {
		GroupChatActionDialog dialog = new GroupChatActionDialog(activity);
		dialog.setContentLayout(R.layout.groupchat_dialog_start_group);
		dialog.setNegativeButtonVisible(false);
		// Confirming only closes the dialog, and no caller callback is involved.
		dialog.setPositiveAction(new DismissCallback());
		dialog.setPositiveButtonText(activity.getResources().getString(R.string.button_start_gc));
		dialog.setButtonIcon(R.drawable.msg_dialog_done);
		dialog.setButtonIconVisible(true);
		
		return dialog;
	}

	/**
	 * A linear scan finds the member whose login equals the group owner and returns that member's
	 * resolved display name, or null if none matches.
	 */
	private static String getCreatorName(GroupChat group) {
		String name = null;
		String owner = group.getOwner();
		for (GroupChatMember member : (List<GroupChatMember>) group.getMembers()) {
			if (member.getLogin().equals(owner)) {
				name = new ResolvedGroupChatMember(member).getDisplayName();
				break;
			}
		}
		return name;
	}
}
