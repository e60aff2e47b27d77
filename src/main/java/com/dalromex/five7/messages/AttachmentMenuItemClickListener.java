package com.dalromex.five7.messages;

import android.view.View;

/**
 * Reports the selection before hiding the popup.
 */
class AttachmentMenuItemClickListener implements View.OnClickListener
{
	final BaseMessageActivity activity;

	AttachmentMenuItemClickListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onClick(View v)
    {
	    activity.onAttachmentSelected();
		activity.hideAttachmentPopup();
    }
}
