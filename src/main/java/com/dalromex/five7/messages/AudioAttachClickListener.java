/*
 * Click handler for the audio option of the attachment popup: it asks the activity to open its
 * audio picker, then hides the popup.
 */
package com.dalromex.five7.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class AudioAttachClickListener implements View.OnClickListener
{
	final BaseMessageActivity activity;
	
	AudioAttachClickListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onClick(View v)
    {
	    Logger.debug("Attachment: audio");
		activity.openAudioPicker();
	    activity.hideAttachmentPopup();
    }
}
