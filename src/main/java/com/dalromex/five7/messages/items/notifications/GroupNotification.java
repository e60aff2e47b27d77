/*
 * Base for group event notices. getText returns buildText, which subclasses override to return an
 * empty string by default.
 */
package com.dalromex.five7.messages.items.notifications;

import android.content.Context;

import com.dalromex.five7.VippieApplication;

public abstract class GroupNotification {
	
	/**
	 * Taken from the application context each time a notice is created, so subclasses need no
	 * context argument.
	 */
	protected Context context = VippieApplication.getContext();

	protected String buildText() {
		return "";
	}
	
	public String getText() {
		return buildText();
	}
}
