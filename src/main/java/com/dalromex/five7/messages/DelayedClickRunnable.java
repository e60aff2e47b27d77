/*
 * Runnable that simulates a tap on the activity's add-attachment button, and does nothing if that
 * button is null.
 */
package com.dalromex.five7.messages;

class DelayedClickRunnable implements Runnable
{
	final BaseMessageActivity activity;
	
	DelayedClickRunnable(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if(activity.addAttachmentButton != null)
			activity.addAttachmentButton.performClick();
	}
}
