/*
 * Click handler for the photo option of the attachment popup: it starts the activity's photo
 * capture, then hides the popup.
 */
package com.dalromex.five7.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class AttachPhotoListener implements View.OnClickListener
{
	final BaseMessageActivity activity;
	
	AttachPhotoListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onClick(View v)
    {
		Logger.debug("Attachment: foto");
	    activity.takePhoto();
	    activity.hideAttachmentPopup();
    }
}
