/*
 * Receives a loaded avatar bitmap together with the key it belongs to.
 */
package com.dalromex.five7.contacts;

import android.graphics.Bitmap;

public interface AvatarCallback
{
	public abstract void onAvatarLoaded(String key, Bitmap bitmap);
}
