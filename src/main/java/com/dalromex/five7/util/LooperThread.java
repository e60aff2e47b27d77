package com.dalromex.five7.util;

import android.os.HandlerThread;

/**
 * A background thread with a looper, started when it is made.
 */
public class LooperThread extends HandlerThread {

	public LooperThread() {
		super("LooperThread");
		// Started here, so getLooper can be called as soon as the object exists.
		start();
	}
}
