/*
 * Callback that, once the share is ready, takes the data URI from the intent stored at
 * construction and hands it to the activity's camera crop result handling.
 */
package com.dalromex.five7.messages;

import android.content.Intent;
import android.net.Uri;

import com.dalromex.five7.util.ShareReadyCallback;

class ImageAttachmentSender implements ShareReadyCallback
{
	final BaseMessageActivity activity;
	final Intent intent;
	
	ImageAttachmentSender(BaseMessageActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
    public void onReady()
    {
		System.out.println("xxx sending image attachment");
	    // Intent.getData returns null when the intent carries no URI, and that null is passed on
	    // unchanged.
	    Uri resultUri = intent.getData();
	    activity.onCameraCropResult(resultUri);
    }
}
