/*
 * Reads only an image file's bounds, without decoding its pixels, and classes it by which side is
 * longer; 300x400 gives VERTICAL and 400x300 gives HORIZONTAL.
 */
package com.dalromex.five7.util;

import android.graphics.BitmapFactory;

/**
 * The shape of an image attachment's row, from the image's size.
 */
public final class AttachmentLayouts {
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;
	public static final int SQUARE = 3;

	private AttachmentLayouts() {
	}

	public static int fromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outHeight > options.outWidth) {
			return VERTICAL;
		}
		if (options.outWidth > options.outHeight) {
			return HORIZONTAL;
		}
		// Equal sides give SQUARE, as do files that cannot be read, whose reported sizes are
		// equal.
		return SQUARE;
	}
}
