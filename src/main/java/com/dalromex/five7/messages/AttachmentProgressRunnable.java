package com.dalromex.five7.messages;

/**
 * Defers showAttachmentProgress with a fixed position and progress until it is posted and run.
 */
class AttachmentProgressRunnable implements Runnable
{
	final BaseMessageActivity activity;
	final int position;
	final int progress;
	
	/**
	 * Position and progress are fixed here. Each posted update therefore shows its own values,
	 * even when several are queued before any of them runs.
	 */
	AttachmentProgressRunnable(BaseMessageActivity activity, int position, int progress)
	{
		this.activity	= activity;
		this.position	= position;
		this.progress	= progress;
	}
	
	@Override
	public void run()
	{
		activity.showAttachmentProgress(position, progress);
	}
}
