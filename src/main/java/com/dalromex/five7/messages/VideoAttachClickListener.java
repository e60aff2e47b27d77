/*
 * Click handler for the video option of the attachment popup: it opens the activity's video
 * picker, then hides the popup.
 */
package com.dalromex.five7.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class VideoAttachClickListener implements View.OnClickListener
{
	final BaseMessageActivity activity;
	
	VideoAttachClickListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Logger.debug("Attachment: video");
		activity.openVideoPicker();
		activity.hideAttachmentPopup();
	}
}
