/*
 * Background thread that fetches the stored messages for one message type and address, copies them
 * into a new list on the activity, then sends code 0 to the activity's handler and reports that
 * loading has finished.
 */
package com.dalromex.five7.messages;

import com.jalvatra.history.HistoryMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class MessagesLoaderThread extends Thread
{
	final BaseMessageActivity activity;
	final int messageType;
	final String address;
	
	MessagesLoaderThread(BaseMessageActivity activity, int messageType, String address)
	{
		this.activity	= activity;
		this.messageType	= messageType;
		this.address		= address;
	}

	@Override
	public void run()
	{
		setMessages(activity.messageController.getMessages(messageType, address));
		activity.handler.sendEmptyMessage(0);
		activity.onLoadFinished();
	}
	
	private void setMessages(Vector<HistoryMessage> messages)
	{
		List<HistoryMessage> loaded = new ArrayList<HistoryMessage>(messages.size());
		for (HistoryMessage m: messages)
			loaded.add(m);
		// The previous list is never changed; the field switches to the new copy only once that
		// copy is complete.
		activity.messages = loaded;
	}
}
