/*
 * Click handler set on the editable subject view in owner mode; each click opens the drawer's
 * subject dialog.
 */
package com.dalromex.five7.messages.widget;

import android.view.View;

class SubjectClickListener implements View.OnClickListener {
    final GroupChatDrawer drawer;

    SubjectClickListener(GroupChatDrawer groupChatDrawer) {
        drawer = groupChatDrawer;
    }

    @Override
    public void onClick(View view) {
        drawer.showSubjectDialog();
    }
}
