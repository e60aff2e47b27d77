/*
 * Holds one message's text, SIP URI, MessageType, numeric id and optional file name; the
 * constructors set them and the getters read them back.
 */
package com.dalromex.five7.messages.c;

import com.jalvatra.sip.SipUri;

public class BaseMessage {

	protected String text;
	private SipUri uri;
	private MessageType type;
	private int id;
	private String fileName;

	/**
	 * Sets the four shared fields through the shorter constructor; when that constructor is called
	 * directly, fileName stays null.
	 */
	public BaseMessage(String text, SipUri uri, MessageType type, int id, String fileName) {
		this(text, uri, type, id);
		this.fileName = fileName;
	}
	
	public BaseMessage(String text, SipUri number, MessageType type, int id) {
		this.text = text;
		this.uri = number;
		this.type = type;
		this.id = id;
	}
	
	
	public MessageType getType() {
		return this.type;
	}

	public String getText() {
		return this.text;
	}

	public SipUri getUri() {
		return this.uri;
	}
	
	
	public String getFileName(){
		return fileName;
	}

	public int getId() {
		return this.id;
	}

	

}
