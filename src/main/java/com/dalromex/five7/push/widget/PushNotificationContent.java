package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.contacts.ContactGroup;

/**
 * Base of the push screen's content views: each one inflates its own layout and fills it from
 * the push intent.
 */
public abstract class PushNotificationContent extends LinearLayout {

	public PushNotificationContent(Context context) {
		super(context);
		// Each constructor inflates at once, so getNotificationLayout runs before subclass fields
		// are set. It must not depend on them.
		inflateContent(context);
	}

	public PushNotificationContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	public PushNotificationContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContent(context);
	}

	private void inflateContent(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(getNotificationLayout(), this, true);
	}

	/** The layout this content shows. */
	protected abstract int getNotificationLayout();

	/** Fills the content from the push intent's extras. */
	public abstract void setNotificationContentFromIntent(Intent intent);

	/** Shows the photo of the contact with the given address, when the phone has one. */
	protected void loadAvatar(ImageView view, String address) {
		// A missing view or address leaves the image as the layout set it.
		if (view == null || address == null) {
			return;
		}
		ContactGroup contact = VippieApplication.getContactStore().findContactByUri(address, false);
		Bitmap photo = contact == null ? null : VippieApplication.getContactStore().getContactPhoto(contact, null);
		// Without a matching contact or photo, the current image stays.
		if (photo != null) {
			view.setImageBitmap(photo);
		}
	}
}
