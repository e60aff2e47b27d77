package com.dalromex.five7.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.contacts.ContactGroup;

/**
 * Loads the photo of the contact with the key's number off the UI thread when the filter accepts
 * the key, and hands it over on the handler's thread.
 */
abstract class BitmapLoadTask implements Runnable {
    protected final String key;
    private final ContactFilter filter;
    private final Activity parent;
    private final Handler handler;

    BitmapLoadTask(String key, ContactFilter filter, Activity parent, Handler handler) {
        this.key = key;
        this.filter = filter;
        this.parent = parent;
        this.handler = handler;
    }

    public void run() {
        // A null filter accepts every key; a rejected key loads nothing and delivers nothing.
        if (filter != null && !filter.matches(key)) {
            return;
        }
        ContactGroup contact = VippieApplication.getContactStore().findContactByUri(key, false);
        // With no contact or no photo, nothing is posted, so onBitmapLoaded only ever gets a
        // non-null bitmap.
        Bitmap bitmap = contact == null ? null : VippieApplication.getContactStore().getContactPhoto(contact, null);
        // The post is skipped once the activity is finishing, though the activity may still finish
        // before the post runs.
        if (bitmap != null && !parent.isFinishing()) {
            handler.post(new BitmapDeliverTask(this, bitmap));
        }
    }

    protected abstract void onBitmapLoaded(Bitmap result);

    /**
     * Hands the loaded bitmap to the task on the handler's thread.
     */
    static class BitmapDeliverTask implements Runnable {
        final BitmapLoadTask task;
        final Bitmap bitmap;

        BitmapDeliverTask(BitmapLoadTask task, Bitmap bitmap) {
            this.task = task;
            this.bitmap = bitmap;
        }

        public void run() {
            // Runs on the handler's thread, which is where onBitmapLoaded may touch views if that
            // thread is the UI thread.
            task.onBitmapLoaded(bitmap);
        }
    }
}
