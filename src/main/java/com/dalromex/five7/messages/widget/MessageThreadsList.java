package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.history.MessageThread;

import java.util.Vector;

public class MessageThreadsList extends ListView {
	private MessagesThreadsAdapter threadsAdapter;
	private BitmapOptions imageReadyCallback;
	private OnItemClickListener itemClickListener;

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
		imageReadyCallback = callback;
		if (threadsAdapter != null) {
			threadsAdapter.setAvatarCache(callback);
		}
	}

	/**
	 * A list attached again, after a detach released its adapter, gets a new one with the image
	 * callback and the item click listener it had before.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (threadsAdapter == null) {
			initAdapter(getContext());
			setImageReadyCallback(imageReadyCallback);
			setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * Clears listeners and the adapter before release; the adapter field is null until the list is
	 * attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		itemClickListener = getOnItemClickListener();
		setOnItemClickListener(null);
		setOnItemLongClickListener(null);
		setOnItemSelectedListener(null);
		setAdapter(null);

		threadsAdapter.release();
		threadsAdapter = null;

		super.onDetachedFromWindow();
	}
}
