package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.history.MessageThread;

import java.util.Vector;

public class MessageThreadsList extends ListView {
	private MessagesThreadsAdapter threadsAdapter;

	public MessageThreadsList(Context context) {
		super(context);
		initAdapter(context);
	}

	public MessageThreadsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter(context);
	}

	private void initAdapter(Context context) {
		threadsAdapter = new MessagesThreadsAdapter(getContext());
		setAdapter(threadsAdapter);
	}

	public void setEntries(Vector entries) {
		threadsAdapter.setThreads(entries);
	}

	public void clearEntries() {
		threadsAdapter.clear();
	}

	public int getEntryCount() {
		return threadsAdapter.getThreadCount();
	}

	public MessageThread getEntry(int index) {
		return (MessageThread) threadsAdapter.getItem(index);
	}

	public void refreshEntries() {
		threadsAdapter.notifyDataSetChanged();
	}

	public void setImageReadyCallback(BitmapOptions callback) {
		if (threadsAdapter != null) {
			threadsAdapter.setAvatarCache(callback);
		}
	}

	/**
	 * Clears listeners and the adapter before release; the adapter field is null afterwards, so
	 * setImageReadyCallback becomes a no-op.
	 */
	@Override
	protected void onDetachedFromWindow() {
		setOnItemClickListener(null);
		setOnItemLongClickListener(null);
		setOnItemSelectedListener(null);
		setAdapter(null);

		threadsAdapter.release();
		threadsAdapter = null;

		super.onDetachedFromWindow();
	}
}
