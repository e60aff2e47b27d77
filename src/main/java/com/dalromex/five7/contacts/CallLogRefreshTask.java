/*
 * Reloads the incoming and outgoing call-log entries for the activity's callLogKey and passes each
 * non-empty array through ContactInfoActivity.resolveEntries. Each result goes to its adapter, and
 * then the call-log views are updated. The task writes straight into the activity's fields, so it
 * replaces the same arrays the two adapters show. If both lookups return null, the activity is
 * finished before the views are updated.
 */
package com.dalromex.five7.contacts;

import com.jalvatra.util.Logger;

class CallLogRefreshTask implements Runnable
{

    final ContactInfoActivity activity;

    CallLogRefreshTask(ContactInfoActivity owner)
    {
        activity = owner;
    }

    @Override
    public void run()
    {
        Logger.info("ContactInfoActivity: callog Changed!");
        activity.incomingEntries = activity.callLog.getIncomingEntries(activity.callLogKey);
        if (activity.incomingEntries != null)
        {
            Logger.info("ContactInfoActivity: setup incomingEntries");
            // An empty array skips resolution and goes to the adapter unchanged.
            if (activity.incomingEntries.length > 0)
            {
                activity.incomingEntries = ContactInfoActivity.resolveEntries(activity, activity.incomingEntries);
            }
        }
        activity.incomingAdapter.setEntries(activity.incomingEntries);
        activity.outgoingEntries = activity.callLog.getOutgoingEntries(activity.callLogKey);
        if (activity.outgoingEntries != null)
        {
            Logger.info("ContactInfoActivity: setup outgoingEntries");
            if (activity.outgoingEntries.length > 0)
            {
                activity.outgoingEntries = ContactInfoActivity.resolveEntries(activity, activity.outgoingEntries);
            }
        }
        activity.outgoingAdapter.setEntries(activity.outgoingEntries);

        // Only null from both lookups closes the screen; two empty arrays keep it open.
        if (activity.incomingEntries == null && activity.outgoingEntries == null)
        {
            activity.finish();
        }

        activity.updateCallLogViews();

    }

}
