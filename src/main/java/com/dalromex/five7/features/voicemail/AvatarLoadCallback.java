package com.dalromex.five7.features.voicemail;

import android.graphics.Bitmap;

import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactGroup;

/**
 * Avatar load callback for the adapter; loaded bitmaps are not applied to rows, so a row updates
 * only when it is rebound.
 */
class AvatarLoadCallback implements BitmapOptions {
		final VoicemailListAdapter adapter;

		AvatarLoadCallback(VoicemailListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onBitmapLoaded(Object contact, // contact for which the image was
				// asked for
				Bitmap imageBitmap) {

			// call overridable callback method
			onAvatarLoaded((ContactGroup) contact, imageBitmap);
		}

		/**
		 * Empty hook that a subclass may override to react to a loaded avatar.
		 */
		public void onAvatarLoaded(// avatar image loaded event occurred
				ContactGroup contact, Bitmap avatarBitmap) {			
		}
}
