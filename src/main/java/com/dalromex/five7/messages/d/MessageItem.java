/*
 * Wraps one history message and builds its display text lazily. Tildes are unescaped first, then
 * the body is formatted to HTML, and the result is cached for later calls.
 */
package com.dalromex.five7.messages.d;

import com.dalromex.five7.messages.MessageHtmlFormatter;
import com.dalromex.five7.messages.TildeEscaper;
import com.jalvatra.history.HistoryMessage;

public class MessageItem {
	private String cachedText;
	private HistoryMessage message;

	public MessageItem(HistoryMessage message) {
		this.message = message;
	}

	public String getText() {
		// The cache is filled on the first call and never reset, so later calls return the same
		// string even if the body changes.
		if (cachedText == null) 
			cachedText = MessageHtmlFormatter.format(TildeEscaper.unescapeTildes(message.getBody()));
	
		return cachedText;
	}

	public HistoryMessage getMessage() {
		return message;
	}

}
