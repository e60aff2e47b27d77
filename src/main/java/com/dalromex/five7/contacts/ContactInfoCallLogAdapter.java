/*
 * Call-log adapter for the contact details screen; it differs from CallLogAdapter only in how
 * entry click listeners are built.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.view.View;

import com.dalromex.five7.callslog.CallLogAdapter;
import com.jalvatra.calllog.CallLogEntry;

class ContactInfoCallLogAdapter extends CallLogAdapter
{

    final ContactInfoActivity activity;

    ContactInfoCallLogAdapter(ContactInfoActivity owner, Context context)
    {
        super(context);
        activity = owner;
    }

    @Override
    public View.OnClickListener createEntryClickListener(CallLogEntry entry)
    {
        // Each entry gets a listener bound to that entry and to the activity's callLog as it is at
        // that moment.
        return ContactInfoActivity.createCallLogClickListener(activity, entry, activity.callLog);
    }

}
