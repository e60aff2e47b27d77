/*
 * Bridges member-menu callbacks back to the drawer: a remove request reaches the drawer listener
 * as onMemberSelected when a listener is set, and count changes update the participants text.
 */
package com.dalromex.five7.messages.widget;

import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.groupchat.menu.MenuCallback;

class MembersAdapterListener implements MenuCallback {
    final GroupChatDrawer drawer;

    MembersAdapterListener(GroupChatDrawer groupChatDrawer) {
        drawer = groupChatDrawer;
    }

    @Override
    public void onRemoveMember(GroupChatMember groupChatMember) {
        if (drawer.drawerListener != null) {
            drawer.drawerListener.onMemberSelected(groupChatMember);
        }
    }

    @Override
    public void onCountChanged(int count) {
        drawer.setParticipantsCount(count);
    }
}
