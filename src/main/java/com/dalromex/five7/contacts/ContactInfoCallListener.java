/*
 * Click listener that calls the entry the activity's entryPanel holds at click time, through
 * ContactInfoActivity.callEntry; the clicked view is not used.
 */
package com.dalromex.five7.contacts;

import android.view.View;

class ContactInfoCallListener implements android.view.View.OnClickListener
{

    final ContactInfoActivity activity;

    ContactInfoCallListener(ContactInfoActivity owner)
    {
        activity = owner;
    }

    @Override
    public void onClick(View v)
    {
        ContactInfoActivity.callEntry(activity, activity.entryPanel.getEntry());
    }

}
