/*
 * Layout observer that judges whether the soft keyboard is open by how much shorter the messages
 * layout is than its root view, and re-shows an open attachment popup when a layout pass happens
 * while the keyboard was open.
 */
package com.dalromex.five7.messages;

import android.view.ViewTreeObserver;

import com.jalvatra.util.Logger;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final BaseMessageActivity activity;
	private boolean keyboardOpen;
	
	KeyboardLayoutListener(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onGlobalLayout()
    {
		int heightDiff = activity.messagesLayout.getRootView().getHeight() - activity.messagesLayout.getHeight();
		Logger.debug("MessagesActivity onGlobalLayout called, heightDiff: " + heightDiff);
		// keyboardOpen still holds the previous pass's value here, because it is updated only
		// after this check; dismissing and showing again re-anchors the popup to the
		// add-attachment button.
		if(activity.attachmentPopup != null && activity.attachmentPopup.isShowing() && keyboardOpen && activity.canSendMessage())
		{
			activity.attachmentPopup.dismiss();
			activity.showAttachmentPopup(activity.activityContext, activity.addAttachmentButton);
		}

		// A difference over 100 pixels counts as open: a root of 1920 and a layout of 1200 give
		// 720, so open, while 1920 and 1880 give 40, so closed.
		if(heightDiff > 100)
		{
			keyboardOpen = true;
		}
		else
		{
			keyboardOpen = false;
		}
    }
}
