/*
 * Handler that applies loader results to the messages screen, dispatching on msg.what: 0 refreshes
 * the whole list from activity.messages, 1 adds one message to the adapter, and 2 redraws the list
 * without the full refresh.
 */
package com.dalromex.five7.messages;

import android.os.Handler;
import android.os.Message;

public class MessagesHandler extends Handler
{
	final BaseMessageActivity activity;

	protected MessagesHandler(BaseMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Codes other than 0, 1 and 2 are ignored.
		switch (msg.what)
		{
			case 0:
				onMessagesLoaded(msg);
			break;
			case 1:
				activity.addMessageToAdapter(msg);
			break;
			case 2:
				activity.notifyListChanged(false);
			break;
		}
	}
	
	private void onMessagesLoaded(Message msg)
	{
		// Only scroll to end when new messages were added to the adapter
		boolean scrollToEnd		= activity.getAdapter().getCount() < activity.messages.size();
		
		// The count is compared before setItems, because after it the adapter holds the same list
		// and the sizes would match.
		activity.getAdapter().setItems(activity.messages);
		activity.updateButtons();
		activity.dismissAttachmentPopup();
		activity.onMessagesReady();
		activity.notifyListChanged(true);
		
		// The 500 ms delay gives the list time to take in the new items before it scrolls to the
		// last one.
		if (scrollToEnd)
			activity.getListView().postDelayed(new ScrollToEndRunnable(this), 500);
	}
}
