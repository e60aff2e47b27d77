/*
 * OK handler for the subject dialog: it reads the entered subject and, when a drawer listener is
 * set, shows the subject in the drawer and reports it, then dismisses the dialog.
 */
package com.dalromex.five7.messages.widget;

import android.view.View;

class SubjectDialogListener implements View.OnClickListener {
    final GroupChatDrawer drawer;

    SubjectDialogListener(GroupChatDrawer groupChatDrawer) {
        drawer = groupChatDrawer;
    }

    @Override
    public void onClick(View view) {
        String subject = drawer.subjectDialog.getSubject();

        if (drawer.drawerListener != null) {
            // The drawer is updated before the listener is told, so the shown text already matches
            // when onSubjectChanged runs.
            drawer.setSubject(subject);
            drawer.drawerListener.onSubjectChanged(subject);
        }

        drawer.subjectDialog.dismiss();
    }
}
