/*
 * Runs on the bindings handler after a thumbnail task finishes, and shows that task's thumbnail
 * file in the task's holder.
 */
package com.dalromex.five7.messages.d;

class ThumbnailCallback implements Runnable {

	final ThumbnailTask task;
	
	ThumbnailCallback(ThumbnailTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.video.showThumbnail(task.holder, task.thumbFile);
	}
	
}
