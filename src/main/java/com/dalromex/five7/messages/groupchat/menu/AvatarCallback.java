/*
 * Bridges the generic bitmap-loaded callback to a hook typed for ContactGroup, and holds the
 * AvatarListAdapter that created it.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.graphics.Bitmap;

import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactGroup;

class AvatarCallback implements BitmapOptions {

	final AvatarListAdapter adapter;
	
	AvatarCallback(AvatarListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapLoaded(Object contact, final Bitmap bitmap) {
		// The cast assumes the loader hands back the ContactGroup object it was given.
		onAvatarLoaded((ContactGroup)contact, bitmap);
	}

	public void onAvatarLoaded(ContactGroup contact, final Bitmap bitmap) {
	}

}
