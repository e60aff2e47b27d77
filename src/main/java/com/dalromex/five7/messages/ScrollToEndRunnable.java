/*
 * Scrolls the activity's list to its end by selecting the position equal to the item count.
 */
package com.dalromex.five7.messages;

class ScrollToEndRunnable implements Runnable
{
	final MessagesHandler handler;
	
	ScrollToEndRunnable(MessagesHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void run()
	{
		handler.activity.getListView().setSelection(handler.activity.getListView().getCount());
	}
}
