/*
 * Shows the fetched avatar in the More popup. A successful fetch reposts this object to the
 * activity's UI thread. There, run crops the cached avatar bitmap to a circle and puts it into the
 * popup layout's avatar image with a transparent background. Failure and progress reports are
 * ignored.
 */
package com.dalromex.five7;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dalromex.five7.features.avatar.SipEventListener;
import com.dalromex.five7.features.profile.MyProfileActivity;
import com.dalromex.five7.features.profile.ProfileImages;

/**
 * Puts the user's avatar into the More popup once the avatar server has fetched it.
 */
class AvatarLoadedListener implements SipEventListener, Runnable {
	private final DialerTabsActivity activity;
	private final View layout;

	AvatarLoadedListener(DialerTabsActivity activity, View layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onSuccess() {
		// Posts this object itself, so the view work in run happens on the UI thread.
		activity.runOnUiThread(this);
	}

	@Override
	public void onFailure(String reason) {
	}

	@Override
	public void onProgress(String message) {
	}

	@Override
	public void run() {
		ImageView avatarImage = (ImageView) layout.findViewById(R.id.avatar_image);
		Bitmap avatarBitmap = ProfileImages.getAvatarBitmap();
		// Does nothing when the layout has no avatar image or no bitmap is cached yet.
		if (avatarImage != null && avatarBitmap != null) {
			avatarImage.setImageBitmap(MyProfileActivity.circleCrop(avatarBitmap, true));
			avatarImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
		}
	}
}
