/*
 * Notification for a changed group subject, shown as a fixed string resource.
 */
package com.dalromex.five7.messages.items.notifications;

import com.dalromex.five7.R;

public class SubjectChangedNotification extends GroupNotification {

	@Override
	protected String buildText() { 
		return context.getString(R.string.gc_notification_subject);
	}

}
