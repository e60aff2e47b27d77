/*
 * Specializes the bitmap loading task. The constructor passes the contact key, filter, activity
 * and handler to the base class, and each loaded bitmap is handed to the supplied callback along
 * with the task's key.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

class AvatarLoadTask extends BitmapLoadTask
{
	 final AvatarLoader			owner;
	 private AvatarCallback	callback;

    public AvatarLoadTask(AvatarLoader owner, 
    		String contactKey, 
    		ContactFilter filter,
    		Activity contactParent, 
    		Handler handler,
    		AvatarCallback callback)
    {
        super(contactKey, filter, contactParent, handler);
        this.owner = owner;
        this.callback = callback;
    }

	@Override
	protected void onBitmapLoaded(Bitmap result)
	{
		 callback.onAvatarLoaded(this.key, result);
	}

}
