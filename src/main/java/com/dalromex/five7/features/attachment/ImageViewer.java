/*
 * Shows one image full screen from a URI carried in the launching Intent. Callers add the URI with
 * putImageUri before starting the activity, and onCreate reads it into a centered ImageView. A
 * static flag, set in onResume and cleared in onPause, is what isShowing reports.
 */
package com.dalromex.five7.features.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one image attachment full screen.
 */
public class ImageViewer extends Activity {
	private static final String EXTRA_IMAGE_URI = "image_uri";
	private static boolean showing;

	public static void putImageUri(Intent intent, String uri) {
		intent.putExtra(EXTRA_IMAGE_URI, uri);
	}

	public static boolean isShowing() {
		return showing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The URI extra must already be set through putImageUri, because the string goes straight
		// to Uri.parse.
		image.setImageURI(Uri.parse(getIntent().getStringExtra(EXTRA_IMAGE_URI)));
		setContentView(image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showing = true;
	}

	@Override
	protected void onPause() {
		showing = false;
		super.onPause();
	}
}
