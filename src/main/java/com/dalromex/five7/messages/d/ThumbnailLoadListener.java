/*
 * Image loader callback for a video thumbnail. It shows the holder's spinner while loading and
 * hides it when loading ends. On success, the loaded bitmap becomes the image view's background
 * with a play icon drawn over it. On failure, a fixed video background is used under the same
 * icon.
 */
package com.dalromex.five7.messages.d;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dalromex.five7.R;

class ThumbnailLoadListener extends PositionedImageListener {

	final VideoMessage video;
	final MessageViewHolder holder;
	
	ThumbnailLoadListener(VideoMessage video, int position, MessageViewHolder holder) {
		// The position comes from holder.position when showThumbnail runs, and it is stored by the
		// base listener.
		super(position);
		this.video = video;
		this.holder = holder;
	}
	
	@Override
	public void onLoadFailed(String uri, View view) {
		holder.spinner.setVisibility(View.GONE);
		final ImageView imageView = (ImageView) view;
		imageView.setBackgroundResource(R.drawable.bck_video_play);
		imageView.setImageResource(R.drawable.button_attachments_play);
		// CENTER keeps the play icon at its own size in the middle, instead of stretching it over
		// the background.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
	}
	
	@Override
	public void onLoadStarted(String uri, View view) {
		holder.spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.spinner.setVisibility(View.GONE);
		final ImageView imageView = (ImageView) view;
		// The drawable is wrapped with the row's resources, so it follows the screen density.
		Drawable drawable = new BitmapDrawable(video.bindings.context.getResources(), loadedImage);
		imageView.setBackgroundDrawable(drawable);
		imageView.setImageResource(R.drawable.button_attachments_play);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
	}
	
}
