/*
 * Media message that keeps a caption and chooses a MediaFormat from its MessageType once, during
 * construction.
 */
package com.dalromex.five7.messages.c;

import com.jalvatra.sip.SipUri;

public class MediaMessage extends BaseMessage {

	private MediaFormat mediaType;
	private String caption;

	
	/**
	 * The first argument becomes the caption, and the base text is set to an empty string.
	 */
	public MediaMessage(String from, SipUri number, MessageType type, int id) {
		super("", number, type, id);
		this.caption = from;
		resolveMediaType();
	}

	private void resolveMediaType() {
		switch (this.getType()) {
		case IMAGE_MESSAGE:
			mediaType = MediaFormat.JPG;
			break;
		case AUDIO_MESSAGE:
			mediaType = MediaFormat.MP4;
			break;
		case VIDEO_MESSAGE:
			mediaType = MediaFormat.MP4;
			break;
		// Text and location types match no case, so mediaType stays null for them.
		default:
			break;
		}
	}

	public MediaFormat getMediaType() {
		return mediaType;
	}
	
	public String getCaption() {
		return caption;
	}

}
