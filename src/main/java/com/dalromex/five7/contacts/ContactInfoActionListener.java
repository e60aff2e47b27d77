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
        // Hands the click to the activity's static performAction.
        ContactInfoActivity.performAction(activity);
    }

}
