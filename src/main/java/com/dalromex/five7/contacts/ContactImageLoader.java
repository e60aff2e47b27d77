package com.dalromex.five7.contacts;

import android.graphics.Bitmap;

import com.dalromex.five7.R;
import com.dalromex.five7.features.profile.MyProfileActivity;
import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.util.Logger;

/**
 * Receives a loaded contact bitmap through the loader callback, keeps it, and posts itself to the
 * activity's handler so that run() can update the avatar view. The bitmap field carries the image
 * from the callback to run(). After cancel(), later callbacks drop their bitmap.
 */
class ContactImageLoader implements BitmapOptions, Runnable {

    final ContactInfoActivity activity;
    
    private boolean cancelled;
    
    private Bitmap bitmap;
    
    ContactImageLoader(ContactInfoActivity owner) {
        activity = owner;
    }
    
    @Override
    public void onBitmapLoaded(Object data, Bitmap result) {
        onImageLoaded((ContactEntry) data, result);
    }
    
    public void onImageLoaded(ContactEntry data, Bitmap result) {
        
        // A null result or a cancelled loader posts nothing and leaves the avatar as it was.
        if (!cancelled && result != null) {
            
            bitmap = result;
            activity.handler.post(this);
        }
    }
    
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        
        bitmap = MyProfileActivity.circleCrop(bitmap, true);
        activity.avatarView.setImageBitmap(bitmap);
        activity.avatarView.setBackgroundDrawable(activity.context.getResources().getDrawable(R.color.transparent));
        activity.avatarView.setOnClickListener(activity.createAvatarClickListener());
        Logger.verbose("Bitmap exist in callback");
    }
    
}
