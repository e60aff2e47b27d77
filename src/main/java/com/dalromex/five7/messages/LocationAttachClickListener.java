/*
 * Connects the location entry of the attachment popup to the activity; unlike the photo, audio,
 * gallery and video listeners, it logs nothing.
 */
package com.dalromex.five7.messages;

import android.view.View;

/**
 * Opens the location picker before hiding the popup.
 */
class LocationAttachClickListener implements View.OnClickListener
{
	final BaseMessageActivity activity;

	LocationAttachClickListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onClick(View v)
    {
	    activity.openLocationPicker();
		activity.hideAttachmentPopup();
    }
}
