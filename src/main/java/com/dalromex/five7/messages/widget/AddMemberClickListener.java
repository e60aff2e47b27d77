/*
 * Click handler shared by the add-member container and its icon; it forwards to the drawer
 * listener's onAddMember and does nothing when no listener is set.
 */
package com.dalromex.five7.messages.widget;

import android.view.View;

class AddMemberClickListener implements View.OnClickListener {
    final GroupChatDrawer drawer;

    AddMemberClickListener(GroupChatDrawer groupChatDrawer) {
        drawer = groupChatDrawer;
    }

    @Override
    public void onClick(View view) {
        if (drawer.drawerListener != null) {
            drawer.drawerListener.onAddMember();
        }
    }
}
