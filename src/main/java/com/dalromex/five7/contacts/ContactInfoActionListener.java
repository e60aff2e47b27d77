/*
 * Click listener bound to one ContactInfoActivity; the clicked view is ignored, and the work is
 * done by the activity's static removeContact helper.
 */
package com.dalromex.five7.contacts;

import android.view.View;

class ContactInfoActionListener implements android.view.View.OnClickListener
{

    final ContactInfoActivity activity;

    ContactInfoActionListener(ContactInfoActivity owner)
    {
        activity = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Removes the shown contact through the activity.
        ContactInfoActivity.removeContact(activity);
    }

}
