/*
 * Click handler for the gallery option of the attachment popup: it opens the activity's gallery
 * picker, then hides the popup.
 */
package com.dalromex.five7.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class GalleryAttachClickListener implements View.OnClickListener
{
	final BaseMessageActivity activity;
	
	GalleryAttachClickListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onClick(View v)
    {
		Logger.debug("Attachment: gallery");
		activity.openGallery();
		activity.hideAttachmentPopup();
	}
}
