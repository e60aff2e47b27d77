/*
 * Picks the row implementation for a history message from its attachment type: 0 is an image, 1 a
 * video and 2 audio. For -1, a body that starts with the location prefix becomes a location row.
 * Every other message becomes a text row or a group notification, depending on its kind.
 */
package com.dalromex.five7.messages.d;

import com.dalromex.five7.messages.items.notifications.GroupNotificationMessage;
import com.jalvatra.history.HistoryMessage;

public class MessageFactory {
	
	public static AttachmentCallbacks create(HistoryMessage message, AdapterBindings bindings) {
		final AttachmentCallbacks result;
		switch (message.getAttachmentType()) {
			case 0: {
				result = new ImageAttachmentRow(message, bindings);
				break;
			}
			case 2: {
				result = new AudioAttachmentRow(message, bindings);
				break;
			}
			case 1: {
				result = new VideoMessage(message, bindings);
				break;
			}
			case -1: {
				// A type -1 body becomes a location row only when it begins with exactly this
				// prefix.
				if (message.getBody().startsWith("~[LOC J:'")) {
					result = new LocationMessage(message, bindings);
					break;
				}
			}
			// anything that is not a location falls through to the default handling
			default: {
				// Any kind other than 2 is plain text. Kind 2 is still text when isMessage is
				// true, and otherwise it becomes a group notification.
				if (message.getKind() != 2) {
					result = new TextMessage(message, bindings.context);
				} else if (message.isMessage()) {
					result = new TextMessage(message, bindings.context);
				} else {
					result = new GroupNotificationMessage(message);
				}
				break;
			}
		}
		return result;
		
	}
}
