package com.dalromex.five7.util;

import android.graphics.Bitmap;

/**
 * Told when an image asked for in the background has been loaded.
 */
public interface BitmapOptions {
	/**
	 * key tells which requested image this bitmap is.
	 */
	void onBitmapLoaded(Object key, Bitmap bitmap);
}
