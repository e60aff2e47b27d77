/*
 * Callbacks from the member menu, giving the visible member count after each load and passing on
 * remove requests.
 */
package com.dalromex.five7.messages.groupchat.menu;

import com.dalromex.five7.messages.groupchat.GroupChatMember;

public interface MenuCallback {

	public abstract void onCountChanged(int count);

	public abstract void onRemoveMember(GroupChatMember item);

}
