package com.dalromex.five7.messages;

/**
 * Defers loadRange with fixed bounds until it is posted and run.
 */
class LoadRangeRunnable implements Runnable
{
	final BaseMessageActivity activity;
	final int startIndex;
	final int endIndex;
	
	LoadRangeRunnable(BaseMessageActivity activity, int startIndex, int endIndex)
	{
		this.activity	= activity;
		this.startIndex	= startIndex;
		this.endIndex	= endIndex;
	}
	
	@Override
	public void run()
	{
		activity.loadRange(startIndex, endIndex);
	}
}
