package com.dalromex.five7.features.voicemail;

/**
 * One voicemail entry filled from the XML; every field starts at an empty or zero default.
 */
public class VoicemailMessage {
	
	final VoicemailXmlParser parser;
	// id of the message
	public String messageId;

	// caller remoteAddress
	public String callerAni;
		
	// display name 
	public String displayName;

	// message type
	public int messageType;
		
	// start date of the message
	public String startTime;
		
	// duration of the message in seconds
	public int duration;
	
	/**
	 * Defaults keep fields non-null when the XML leaves them out.
	 */
	public VoicemailMessage(VoicemailXmlParser parser) {
		this.parser = parser;
		// id of the message
		messageId = "";

		// caller remoteAddress
		callerAni = "";

		// display name 
		displayName = "";

		// message type
		messageType = 0;
		
		// start date of the message
		startTime = "";
		
		// duration of the message in seconds
		duration = 0;	
		}
}
