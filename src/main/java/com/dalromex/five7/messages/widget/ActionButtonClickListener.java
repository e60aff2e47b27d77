/*
 * Click handler for the drawer's action button and icon: when a drawer listener is set, the group
 * owner triggers deletion and any other member triggers leaving; otherwise the click is ignored.
 */
package com.dalromex.five7.messages.widget;

import android.view.View;

class ActionButtonClickListener implements View.OnClickListener {
    final GroupChatDrawer drawer;

    ActionButtonClickListener(GroupChatDrawer groupChatDrawer) {
        drawer = groupChatDrawer;
    }

    @Override
    public void onClick(View view) {
        if (drawer.drawerListener != null) {
            if (drawer.isAdmin()) {
                drawer.drawerListener.onDeleteGroup();
            } else {
                drawer.drawerListener.onLeaveGroup();
            }
        }
    }
}
